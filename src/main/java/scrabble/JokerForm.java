/*
 * Asks the player for a single letter for a joker piece at cell (x, y) of the parent's board. When
 * OK is pressed with exactly one character, the upper-cased letter is stored in that piece, its
 * letter image is loaded from the matching file under /scrabble/let/LB/, and the parent screen is
 * shown again.
 */
package scrabble;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 *s'occupe  des pièces jokers, en permettant au joueur de choisir une lettre
 */

public class JokerForm extends Form implements CommandListener{

  private Display2 parent;
  int x;
  int y;
  TextField textField1;


  public JokerForm(Display2 parent, int x, int y) {
    super("Joker");
    this.parent = parent;
    this.x = x;
    this.y = y;
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * initialisation des composants
   */
  public void jbInit() throws Exception {
    textField1 = new TextField("", "", 15, TextField.ANY);
    textField1.setLabel("Enter a letter");
    // Limits input to one character even though the field was created with a size of 15.
    textField1.setMaxSize(1);
    this.setCommandListener(this);
    this.addCommand(new Command("Ok",Command.OK,1));
    this.append(textField1);
  }

  /**
   * commandAction
   *
   * @param command Command
   * @param displayable Displayable
   */
  public void commandAction(Command command, Displayable displayable) {
    // Empty input or any other command leaves the form showing.
    if(textField1.getString().length()==1&&command.getCommandType()==Command.OK){
      try {
        parent.pt.tabPiece[x][y].lettre = textField1.getString().toUpperCase().charAt(0);
        // If loading the image throws, the catch keeps the form on screen while the letter already
        // assigned remains.
        parent.pt.tabPiece[x][y].imageLet = Image.createImage("/scrabble/let/LB/"+parent.pt.tabPiece[x][y].lettre +".gif");
        parent.display.setCurrent(parent);
      }
      catch(Exception ex) {
      }
    }
  }
}
