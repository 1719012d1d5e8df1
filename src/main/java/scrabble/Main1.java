/*
 * Draws a full-screen menu canvas and routes its key presses and commands to game setup,
 * saved-game loading, settings and exit. Three label arrays serve as the main, play and settings
 * menus. menu points at the current one, numTask indexes its highlighted entry, and menu0Active
 * with firstTask decides the lowest entry that can be reached. Timer and lose-turn settings live
 * in static fields: they are read from the "setting" record store at construction, turned into
 * display text by setSetting, and written back when leaving the settings menu. Loading rebuilds a
 * Display2 with its players and board from a ".scra" record store, then waits for an OK before
 * starting it.
 */
package scrabble;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import scrabble1.BluetoothManager;

public class Main1 extends Canvas implements CommandListener {

  /**
   * True only while menu is menu0, and only then does firstTask bound navigation and painting from
   * below.
   */
  boolean menu0Active = true;
  String[] menu;
  
  final String[] menu0 = {
	"Resume game","Play via bluetooth",
    "Play on phone","Setting",
    "Help", "About", "Quit"};
  final String[] menu1 = {
    "New game","Load game","Back" };
  final String[] menu2 = {
	    "Timer","Lose Turn On I.W", "Back"};

  Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
  Font font1 = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
  
  int fontHeight = font.getHeight();
  /**
   * The width of the longest main label sets the width of the highlight bar for every entry in
   * every menu.
   */
  int fontWidth = font.stringWidth("Play via bluetooth");
  int screenWidth,screenHeight;
  /**
   * numTask is an index into whichever array menu currently points at. centerHeight is recomputed
   * on every paint.
   */
  int numTask = 1,centerHeight;
  /**
   * Lowest selectable main-menu index. At 1, "Resume game" at index 0 is neither reachable nor
   * painted.
   */
  public int firstTask=1;
  public static Main1 instance;

  /**
   * counter is the timer in minutes, kept in 0..20 by the left and right keys, where 0 is shown as
   * Off. lose is flipped by its menu entry.
   */
  public static int counter=5;
  public static boolean lose=false;
  
  /**
   * One display string per menu2 entry, at the same index. The third is empty so the Back row
   * shows no value.
   */
  String[] setting= new String[3];
  
 
  List partieList;
   Command okCharger = new Command ("Load",Command.OK,1);
   Command noCharger = new Command ("Cancel",Command.OK,0);
   Command supprimer = new Command ("Delete",Command.OK,2);
   Command okQuit = new Command ("Yes",Command.OK,1);
   Command noQuit = new Command ("No",Command.CANCEL,0);
   Command select = new Command ("Select.",Command.OK,0);

   Command quitter = new Command ("Quit",Command.OK,0);
  Image iconPartie;
  Main main;
  Display2 display2;
  Command ok = new Command ("Ok",Command.SCREEN,0);

 public Main1(){
	instance = this;
	menu=menu0;
	// Settings are loaded before setSetting so that the displayed strings reflect the stored
	// values.
	loadSetting();
	setSetting();
	 try{
		jbInit();
	}
	catch (Exception e){
			e.printStackTrace();
		}
   }

  
   public void chargePartie(){
	    partieList = null;
		  try {
		      partieList = new List( "Loading", Choice.IMPLICIT );
		    // With no record stores the method returns before the listener and commands are added
		    // and before the list is shown, so the current screen stays.
		    if (RecordStore.listRecordStores()==null)
		    	return ;
		      for (int i=0;i<RecordStore.listRecordStores().length;i++){
				// Keeps only stores whose name after the first dot is "scra" and lists the part
				// before the dot. For example, "game1.scra" is listed as "game1". "setting" has no
				// dot, so indexOf gives -1, the whole name is compared, and it is skipped.
				if (RecordStore.listRecordStores()[i].substring(RecordStore.listRecordStores()[i].indexOf(".")+1,RecordStore.listRecordStores()[i].length()).equals("scra"))
		    		  partieList .append(RecordStore.listRecordStores()[i].substring(0,RecordStore.listRecordStores()[i].indexOf(".")), iconPartie);
		      }
		      partieList.setCommandListener( this );
		      partieList.addCommand( okCharger );
		      partieList.addCommand( noCharger );
		      partieList.addCommand( supprimer );
		      Display.getDisplay(Scrabble.instance).setCurrent(partieList);
		    }
		    catch( Exception e ) {
		    	e.printStackTrace();
		    }
   }

  public void setSetting(){
	  // Below 1 shows "Off"; otherwise, for example, 5 shows "5 mn".
	  if (counter<1) setting[0]="Off";
	    else setting[0]=counter+" mn";
	  if (lose) setting[1]="Yes";
	    else setting[1]="No";
	  setting[2]="";
  }
  
void loadSetting (){
	byte[] load=new byte[2];
	try{
		RecordStore sett = RecordStore.openRecordStore("setting", true);
		// A next record ID of 1 means nothing was ever added, so the default static values are
		// kept.
		if (sett.getNextRecordID()==1)
			sett.closeRecordStore();
		else {
			load=sett.getRecord(1);
			sett.closeRecordStore();
			 counter=load[0];
			 // Byte 0 becomes the timer. lose is true for any second byte other than 2.
			 lose=load[1]!=2;
		}
	}
	 catch (Exception e){
		 e.printStackTrace();
	 }
}
void saveSetting (){
	// Encodes the timer as one byte and lose as 1 or 2; for example, counter 5 with lose false
	// gives {5, 2}.
	byte[] load = new byte[] { (byte)counter,lose?(byte)1:(byte)2};
	try{
		RecordStore sett = RecordStore.openRecordStore("setting", true);
		// If record 1 already exists it is overwritten. Otherwise addRecord on the empty store
		// creates it as record 1, which loadSetting reads.
		if (sett.getNextRecordID()!=1)
			sett.setRecord(1, load, 0, 2);
		else  sett.addRecord(load,0,2);
		sett.closeRecordStore();
	}
	 catch (Exception e){
		 e.printStackTrace();
	 }
	


}
  private void jbInit() throws Exception {
     setFullScreenMode(true);
     this.setCommandListener( this );
     // The screen size is cached once here and reused by every paint.
     screenWidth = getWidth();
     screenHeight = getHeight();
     iconPartie = Image.createImage(this.getClass().getResourceAsStream("reg.gif"));
     // The Select command is forwarded to keyPressed as FIRE, so it acts like the fire key.
     addCommand (select);
  }
 /**
  * Splits text on every dot. For example, "2.5.300.true" gives ["2","5","300","true"]. The last
  * piece is always added, so "a." gives ["a",""] and "" gives [""].
  */
 Vector decoder (String text){
   String record="";
   Vector result=new Vector();
   for (int i=0;i<text.length();i++)
   if  (text.charAt(i)=='.'){
     result.addElement(record);
     record="";}
   else record+=text.charAt(i);
   result.addElement(record);
   return result;
 }
  public  void commandAction (Command command , Displayable displayable) 
  {
    // Quit asks for confirmation: okQuit exits the application and noQuit returns to this menu.
    if (command==quitter)
    {
      Alert confir = new Alert ("Application","Are you sure to quit ?",null,AlertType.CONFIRMATION);
      confir.addCommand (okQuit);
      confir.addCommand (noQuit);
      confir.setCommandListener (this);
      Display.getDisplay(Scrabble.instance).setCurrent(confir);
    }
    else if (command==select){
    	keyPressed(getKeyCode(Canvas.FIRE));
    }
     else if (command==okQuit)
      Scrabble.quitApp();
     else if (command==noQuit)
      Display.getDisplay(Scrabble.instance).setCurrent(this);
    else if (command==okCharger){
    	 Display2.instance=null;
    	 main  = new Main();
         display2 = new Display2(main, true);
         RecordStore datacharger=null;
         try{
          String tour ="";
         // The store name is the selected list text plus ".scra", reversing the suffix stripping
         // done in chargePartie.
         datacharger = RecordStore.openRecordStore(partieList.getString(partieList.getSelectedIndex())+".scra", true);
         RecordEnumeration enume = datacharger.enumerateRecords(null, null , false);
         // First record: player count, temps, chrono, and the lose-turn flag as "true" or anything
         // else.
         Vector ligne= decoder (new String (enume.nextRecord()));
         main.nombre=Integer.parseInt(ligne .elementAt(0).toString());
         display2.temps=Integer.parseInt(ligne .elementAt(1).toString());
         display2.chrono=Integer.parseInt(ligne .elementAt(2).toString());
         display2.loseturn=ligne .elementAt(3).toString().equals("true");
         display2.joueurs= new Player[main.nombre];
          // Second record: debut is cleared only by "false", and fin is set only by "true".
          ligne= decoder (new String (enume.nextRecord()));
          if  (ligne.elementAt(0).toString().equals("false"))
      	    display2.debut=false;
          if  (ligne.elementAt(1).toString().equals("true"))
        	 display2.fin=true;
          int j=0;
 	      // One record per player, filled from the highest index down. Its fields are name, score,
 	      // turn flag and rack letters. j is reset after each player because it indexes fields
 	      // within one record.
 	      for (int i=main.nombre-1;i>=0;i--)
 	      {
 	    	 
 	    	ligne= decoder (new String (enume.nextRecord()));
             display2.joueurs[i]= new Player(display2.pt,ligne.elementAt(j++).toString(),true);
             display2.joueurs[i].Score=(Integer.parseInt(ligne .elementAt(j++).toString()));
             // The player whose turn flag is "true" gets sonTr, and their name is shown in the
             // start alert.
             if (ligne .elementAt(j++).toString().equals("true")){
                 display2.joueurs[i].sonTr=true;
                 tour=display2.joueurs[i].name;
               }
               display2.joueurs[i].reglette.pieces= new Piece [ligne .elementAt(j).toString().length()];
               for (int p=0;p<ligne .elementAt(j).toString().length();p++)
             {boolean jocker=false;
               // A space in the rack text marks a joker tile.
               if (ligne .elementAt(j).toString().charAt(p)==' ')
              jocker=true;
         display2.joueurs[i].reglette.pieces[p]= new Piece (ligne .elementAt(j).toString().charAt(p),jocker,false);
       }
       j=0;
      
 	    }
 		// Every remaining record is one board tile. The first two fields index tabPiece, the third
 		// holds the letter, and "0" in the fourth marks a joker. Each tile is marked valider.
 		while (enume .hasNextElement ()){
       ligne= decoder (new String (enume .nextRecord ()));
       boolean joker=false;
       if  (ligne .elementAt(3).toString().equals("0"))
	     joker=true;
    		 (display2.pt.tabPiece [Integer.parseInt(ligne .elementAt(0).toString())] [Integer.parseInt(ligne .elementAt(1).toString())]=
    		new Piece (ligne .elementAt(2).toString().charAt(0),joker,true)).valider=true;
         }
       datacharger.closeRecordStore();
       // The game starts only once OK is pressed on this alert, which is handled in the ok branch.
       Alert alert = new Alert("",""+" Start your turn\n "+tour+"\n timer = "+display2.formatChrono(display2.chrono),null, AlertType.INFO);
	   alert.setTimeout(Alert.FOREVER);
	   alert.addCommand(ok);
	   alert.setCommandListener(this);
	   Display.getDisplay(Scrabble.instance).setCurrent(alert);	}
    catch (Exception e1) {
       Alert a = new Alert( "Error", "Error of loading!\n"+e1.getMessage(), null, AlertType.ERROR );
  	   a.setTimeout(Alert.FOREVER);
  	   // The error alert returns to the screen that was current. firstTask is reset to 1.
  	   Display.getDisplay(Scrabble.instance).setCurrent( a, Display.getDisplay(Scrabble.instance).getCurrent());
      instance.firstTask=1;
      e1.printStackTrace();
       }

    
    }
    else if (command==noCharger)
      Display.getDisplay(Scrabble.instance).setCurrent(this);
    else if (command==supprimer){
      try{
        // The store is deleted before the list entry, so if deletion throws, the entry stays
        // listed.
        RecordStore.deleteRecordStore(partieList.getString(partieList.getSelectedIndex())+".scra");
        partieList.delete(partieList.getSelectedIndex());
      }
      catch (Exception e1) {
        Alert a = new Alert( "Error", "Error of suppressing!\n"+e1.getMessage(), null, AlertType.ERROR );
   	    a.setTimeout(Alert.FOREVER);
        Display.getDisplay(Scrabble.instance).setCurrent( a, Display.getDisplay(Scrabble.instance).getCurrent());
      }
    }
    else if (command==ok){
    	// Starts the Display2 built by the most recent load.
    	Display.getDisplay(Scrabble.instance).setCurrent(display2);
    	display2.start();
    }
  }
  public void keyPressed (int keyCode){
    // Down and up wrap around. For example, in the main menu with firstTask 1, down from index 6
    // goes to 1 and up from 1 goes to 6.
    if (keyCode==getKeyCode(Canvas.DOWN)){
      if (numTask<menu.length-1) numTask ++;
      else  numTask=(menu0Active?firstTask:0);
    }
    else if (keyCode==getKeyCode(Canvas.UP) ){
      if (numTask>(menu0Active?firstTask:0)) numTask --;
      else numTask=menu.length-1;
    }
    else if (keyCode==getKeyCode(Canvas.FIRE)){
    	// Entries are dispatched by their label text, so these strings must match the menu arrays
    	// exactly.
    	if(menu[numTask].equals("New game")){
    		Display.getDisplay(Scrabble.instance).setCurrent(new Main());
    	}
    	else if (menu[numTask].equals("Load game")){
					chargePartie();
				}
      else if (menu[numTask].equals("Help")){
        Alert Help = new Alert("Help","The game begin by the middle case\n- Use key 9 to swing the cursor between board and reglet"+
	    		"- Use key 8 or select key to change the direction of the word",
	    		null, AlertType.INFO);
        Help.setTimeout(Alert.FOREVER);
        Display.getDisplay(Scrabble.instance).setCurrent(Help,this);}
      else if (menu[numTask].equals("About")){
        Alert propo = new Alert("About","Scrabble 2005 v 1.3\nby Sam.K\nsamk@mail.example",
          null,AlertType.INFO);
        propo.setTimeout(Alert.FOREVER);
        Display.getDisplay(Scrabble.instance).setCurrent(propo,this);}
        else if (menu[numTask].equals("Resume game")){
        	// Resumes whatever game Display2.instance holds.
        	Display.getDisplay(Scrabble.instance).setCurrent(Display2.instance);
        	Display2.instance.start();
          }
      else if (menu[numTask].equals("Play on phone")){
    	  // Entering a submenu selects index 0 and clears menu0Active, so index 0 is reachable
    	  // there.
    	  numTask=0;
          menu=menu1;
    	  menu0Active=false;}
      else if (menu[numTask].equals("Back")){
    	  // equals on arrays compares references, so this is true only when menu is the menu2
    	  // array itself, and settings are saved only on leaving the settings menu.
    	  if (menu.equals(menu2)) saveSetting(); 
        menu=menu0;
        menu0Active=true;
        
        int x=173;
        System.out.println(x);
        String binair=Integer.toBinaryString (0x4000 |x );
        System.out.println(binair);
        byte b0=Byte.parseByte(binair.substring(1, 8), 2);
        System.out.println(Integer.toBinaryString(b0));
        byte b1=Byte.parseByte(binair.substring(8, 15), 2);
        System.out.println(Integer.toBinaryString(0x80 ));
        System.out.println(Integer.toBinaryString(b1));
        int x1=Integer.parseInt(Integer.toBinaryString(b0)+Integer.toBinaryString((b1|0x80)).substring(1, 8), 2);
        System.out.println(x1);
        
      }
      else if (menu[numTask].equals("Play via bluetooth"))
          new BluetoothManager().startBluetooth();
      else if (menu[numTask].equals("Quit"))
    	  commandAction (quitter,null);
      else if (menu[numTask].equals("Setting")){
    	        menu=menu2;
    	        menu0Active=false;
    	        numTask=0;
      }
      else if (menu[numTask].equals("Lose Turn On I.W")){
    	  // The flag is flipped and the display strings are refreshed at once.
    	  lose=!lose;
    	  setSetting();
      }
    }
    else if (keyCode==getKeyCode(Canvas.LEFT)&& menu[numTask].equals("Timer")){
    	// Left and right act only while Timer is highlighted. 0 wraps to 20 and 20 wraps to 0.
    	if (counter>0) counter--;
    	else counter=20;
    	setSetting();
    }
    else if (keyCode==getKeyCode(Canvas.RIGHT)&& menu[numTask].equals("Timer")){
    	if (counter<20) counter++;
    	else counter=0;
    	setSetting();
    }
    // Every key press repaints, including keys that changed nothing.
    repaint();
  }

  protected void paint(Graphics g) {
    g.setFont(font);
    // For example, with firstTask 1, fontHeight 12 and a 208-pixel screen: (208 - 40 - 3*16)/2 =
    // 60.
    centerHeight=(screenHeight-((5-firstTask)*10)-((4-firstTask)*(fontHeight+4)))/2;
    // Clean background.
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(0xdd2222);
    g.fillRoundRect(5, 5, screenWidth-10, screenHeight-10,25,25);
    // Drawing starts at the same lower bound that navigation uses, so hidden entries take no
    // space.
    for (int j=(menu0Active?firstTask:0),y=centerHeight ; j<menu.length; j++) {
      // Draw menu entry, highlighting the selected one.
      if (j!=numTask)
          g.setColor(0xddeeff);
      else {
        g.setColor(0xddeeff);
        g.fillRoundRect((screenWidth-fontWidth-10)/2,y-2,fontWidth+10,fontHeight+4,25,25);
        g.setColor(0x0);
      }
      g.drawString(menu[j] , (screenWidth - font.stringWidth(menu[j]))/2, y, 0);
      // In the settings menu each value is drawn one line below its label, and y moves by that
      // extra line.
      if (menu.equals(menu2))
      {g.setColor(0xDDDD);
      g.drawString(setting[j] , (screenWidth - font.stringWidth(setting[j]))/2, y+=fontHeight+4, 0);
      // The hint is drawn while Timer, at index 0, is highlighted.
      if (numTask==0){
    	  g.setFont( font1);
    	  g.drawString("Use the left key and right" , (screenWidth - font1.stringWidth("Use the left and right key"))/2, screenHeight-20, 0);
    	  g.setFont( font);

      }
      }
      y += fontHeight+4;
    }
  }
}
