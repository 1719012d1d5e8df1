/*
 * MIDlet entry point. It keeps a static instance, shows the start screen and routes pausing to the
 * board's quit command. When destroyed it closes any Bluetooth connections before the app exits.
 */
package scrabble;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import scrabble1.BluetoothManager;

/**
 * contient la classe principale
 */

public class Scrabble extends MIDlet{

    public static Scrabble instance;
    Main1 displayable = new Main1();

  public Scrabble(){
      instance = this;
  }

  public void startApp() {
      Display.getDisplay(this).setCurrent(displayable);
  }

  public void pauseApp() {
    // Pausing is treated as choosing the quit command on the board.
    Display2.instance.this_commandPerformed(Display2.instance.quitter,Display2.instance);
  }

  public void destroyApp(boolean unconditional) {
      if(BluetoothManager.instance!=null){
          if(BluetoothManager.instance.joueurServer != null){
            BluetoothManager.instance.joueurServer.close();
            BluetoothManager.instance.joueurServer = null;
	  }
	  if(BluetoothManager.instance.joueurClient != null){
            BluetoothManager.instance.joueurClient.close();
            BluetoothManager.instance.joueurClient = null;
          }
          BluetoothManager.instance = null;
      }
  }
  /**
   * Destroys first so Bluetooth links close before the static singletons are cleared.
   */
  public static void quitApp(){
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
    Display2.instance = null;
    Main1.instance = null;
  }
}
