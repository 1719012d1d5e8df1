/*
 * Forwards each LCDUI command event to a Display2 object's this_commandPerformed handler.
 */
package scrabble;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class Display2_CommandAdapter implements CommandListener {
  Display2 adaptee;

  public Display2_CommandAdapter(Display2 adaptee) {
    this.adaptee = adaptee;
  }

  public void commandAction(Command command, Displayable displayable) {
    // Both arguments pass through unchanged, so Display2 receives the original command and screen.
    adaptee.this_commandPerformed(command, displayable);
  }
}
