/*
 * Collects up to four player names on a form and starts a new game from them. Pressing Play
 * appends each non-empty name to noms and counts it in nombre, then builds a Display2 from this
 * form and shows an alert listing each player with their letter. Dismissing that alert shows the
 * game canvas and starts it. Cancel returns to the menu canvas held in Main1.instance.
 */
package scrabble;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class Main extends Form implements CommandListener  {

	/**
	 * Each field is built with a 15-character limit, and jbInit then lowers it to 6 with
	 * setMaxSize.
	 */
	TextField textField1, textField2, textField3, textField4;
	Alert affect;
	Display2 cur;
	/**
	 * nombre counts the names added to noms, so the two grow together.
	 */
	int nombre =0;
	Vector noms=new Vector();
	
	
	public Main() {
		super("New Game");
    	try {
      	jbInit();
    	}
    	catch (Exception e) {
    	  e.printStackTrace();
    	}
	}
	public void jbInit() throws Exception {
		textField1 = new TextField("", "", 15, TextField.ANY);
		textField2 = new TextField("", "", 15, TextField.ANY);
		textField3 = new TextField("", "", 15, TextField.ANY);
		textField4 = new TextField("", "", 15, TextField.ANY);
		textField4.setLabel("Player 4");
		textField4.setLayout(Item.LAYOUT_EXPAND);
		textField4.setMaxSize(6);
		textField3.setLabel("Player 3");
		textField3.setLayout(Item.LAYOUT_EXPAND);
		textField3.setMaxSize(6);
		textField2.setLabel("Player 2");
		textField2.setLayout(Item.LAYOUT_EXPAND);
		textField2.setMaxSize(6);
		textField1.setLabel("Player 1");
		textField1.setLayout(Item.LAYOUT_EXPAND);
		textField1.setMaxSize(6);
		textField1.setString("");
        this.setCommandListener(this);
		this.addCommand(new Command("Cancel", Command.EXIT, 1));
        this.addCommand(new Command("Play", Command.SCREEN, 2));
        this.append(textField1);
		this.append(textField2);
		this.append(textField3);
		this.append(textField4);
	
	}
	
	/**
	 * The displayable tells the two sources apart: this form's own Cancel and Play commands, or
	 * the dismissal of the order alert.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (displayable == this) {
			
			if (command.getCommandType() == Command.EXIT) {
				Display.getDisplay(Scrabble.instance).setCurrent(Main1.instance);	
			}
			
			else if (command.getCommandType()==Command.SCREEN){
				// Empty fields are skipped, so names in fields 1 and 3 only give nombre 2 and noms
				// holding just those two names, with no gap.
				if (textField1.getString().length()>0){
					noms.addElement (textField1.getString());
					nombre++; 
				}
				if (textField2.getString().length()>0){
					noms.addElement (textField2.getString());
					nombre++; 

				}
				if (textField3.getString().length()>0){
					noms.addElement (textField3.getString());
					nombre++; 

				}
				if (textField4.getString().length()>0){
					noms.addElement (textField4.getString());
					nombre++; 

				}
				// With every field empty nothing is built and the form stays on screen.
				if (nombre>0){
					cur=new Display2(this,false);
					String s="";
					for (int i=0;i<cur.joueurs.length;i++)
						s+=cur.joueurs[i].name+" '"+cur.joueurs[i].lettre+"'\n";
					// Each line of the message is one entry of cur.joueurs, shown as its name
					// followed by its lettre in quotes.
					affect = new Alert ("Play Order Determination",s,null,AlertType.INFO);					
					affect.setTimeout(Alert.FOREVER);
					// With a listener set, dismissing the alert calls commandAction with
					// displayable == affect instead of just returning to this form, so the game
					// can be started there.
					affect.setCommandListener(this);
					Display.getDisplay(Scrabble.instance).setCurrent(affect,this);	

				}
			}
		  }else if (displayable==affect){
			  // The game canvas is made current before it is started.
			  Display.getDisplay(Scrabble.instance).setCurrent(cur);
			  cur.start();
		  }
	}
}
