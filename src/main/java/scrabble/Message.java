/*
 * Shows a full-screen status screen and, on its own thread, runs the game flow that goes with it.
 * The mode in mes picks both what paint draws and what run does. In mode 0, run checks the move,
 * scores it, sends it over Bluetooth when enabled, and refills the rack. It then either ends the
 * game or hands the turn on. Each path pauses with sleep so each screen stays visible, then
 * returns control to the parent board.
 */
package scrabble;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import scrabble1.BluetoothManager;

/**
 *this class displays some messages and manages some operations directly related to messages
 */
public class Message extends Canvas implements Runnable{

  private Display2 parent;
  /**
   * Display mode read by both paint and run, and rewritten by run as it moves through screens.
   * Codes: 0 wait/check, 1 scores, 2 invalid move, 3 end of game, 4 move summary, 5 start of turn,
   * 6 pass, 7 final score.
   */
  int mes;
  /**
   * Taken once at construction: full width and vertical middle, used to centre text lines.
   */
  final int x = getWidth();
  final int y = getHeight()/2;
  Thread thread = new Thread(this);
  Font font1 = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
  Font font2 = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);

  public Message(Display2 parent, int mes) {
    this.parent = parent;
    // mes must be set before jbInit, because starting the thread lets run read it at once.
    this.mes = mes;
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * initialisation des composants
   * @throws Exception
   */
  private void jbInit() throws Exception {
    setFullScreenMode(true);

    thread.start();
  }

  protected void paint(Graphics graphics){
    graphics.setColor(255,255,255);
    graphics.fillRect(0,0,getWidth(),getHeight());
    graphics.setColor(0);
    if(mes == 0){
      graphics.setFont(font1);
      graphics.drawString("Wait ...",(x-font2.stringWidth("Wait ... "))/2,y,0);
    }
    else if(mes == 1){
      graphics.setFont(font1);
      graphics.drawString("Score",(x-font1.stringWidth("Score"))/2,10,0);
      graphics.setFont(font2);
      int yy=25;
      // One line per player, 15 pixels apart from y=25.
      for(int i=0;i<parent.joueurs.length;i++){
        graphics.drawString(parent.joueurs[i].name+"  "+parent.joueurs[i].Score,5,yy,0);
        yy += 15;
      }
    }
    else if(mes == 2){
      graphics.setFont(font1);
      graphics.drawString("Invalid Move !",(x-font1.stringWidth("Invalid Move !"))/2,y,0);
      graphics.setFont(font2);
      graphics.drawString(parent.erreur,0,y+20,0);
    } else if(mes == 3){
      graphics.setFont(font1);
      graphics.drawString("End Of Game,",(x-font1.stringWidth("End Of Game,"))/2,y,0);
      graphics.setFont(font2);
      graphics.drawString(parent.joueurs[parent.tour()].name+" has'nt any chips",(x-font2.stringWidth(parent.joueurs[parent.tour()].name+" n'a plus de pi\u00e8ces"))/2,y+15,0);
    }else if(mes == 4){
      graphics.setFont(font1);
      graphics.drawString("Score",(x-font1.stringWidth("Score"))/2,5,0);
      graphics.setFont(font2);
      int yw=30;
      for(int i=0;i<parent.word.size();i++){
        graphics.drawString(parent.word.elementAt(i).toString(),5,yw,0);
        yw += 15;
      }
      graphics.setColor(0,0,255);
      graphics.drawString("total "+parent.total,6,yw,0);
      graphics.setColor(255,0,0);
      String s = parent.joueurs[parent.tour()].name+" "+parent.joueurs[parent.tour()].Score;
      graphics.drawString(s,6,yw+=15,0);
      graphics.setColor(0,0,0);
      // Local x hides the width field; it is the pen for rack tiles and moves 13 pixels only per
      // non-null tile, so empty slots leave no gap.
      int x = 1;
      yw += 25;
      for(int i=0;i<parent.joueurs[parent.tour()].reglette.pieces.length;i++){
        if(parent.joueurs[parent.tour()].reglette.pieces[i]!=null){
          graphics.drawImage(parent.joueurs[parent.tour()].reglette.image,x,yw,0);
          // A tile with index 0 is drawn as a bare frame without a letter image.
          if(parent.joueurs[parent.tour()].reglette.pieces[i].index!= 0)
            graphics.drawImage(parent.joueurs[parent.tour()].reglette.pieces[i].imageLetP,x+2,yw+2,0);
        x+=13;
        }
      }
      graphics.setColor(255,255,255);
    }
    else if(mes == 5){
      graphics.setFont(font1);
      graphics.drawString("Start Your Turn",(x-font2.stringWidth("Start Your Turn"))/2,y,0);
      graphics.drawString(parent.joueurs[parent.tour()].name,(x-font2.stringWidth(parent.joueurs[parent.tour()].name))/2,y+15,0);
    }
    else if(mes == 6){
      graphics.setFont(font1);
      graphics.drawString("Pass ...",(x-font1.stringWidth("Pass ..."))/2,y,0);
    } else if(mes == 7){
      graphics.setFont(font1);
      graphics.drawString("Final Score",(x-font1.stringWidth("Final Score"))/2,10,0);
      graphics.setFont(font2);
      int yy=25;
      for(int i=0;i<parent.word.size();i++){
        graphics.drawString(parent.word.elementAt(i).toString(),5,yy,0);
        yy += 15;
      }
    }
  }
  public void run() {
    if(mes==0){
      if(parent.control()){
        boolean fin = false;
        // When curseur is 7, 50 points go to the move total, the word list and the current
        // player's score.
        if(parent.curseur == 7 ){
          parent.total += 50;
          parent.word.addElement("Bonus !  50");
          parent.joueurs[parent.tour()].Score += 50;
        }
        mes = 4;
        byte [] motjoue = null;
        if(parent.modeBluetooth){
          // fin is taken before valider and distribuer, so it reflects the rack as it stands after
          // this move.
          if(parent.joueurs[parent.tour()].reglette.endGame())
            fin = true;
          int inx = 0;
          // Three bytes per new tile (row, column, letter), one extra '.' byte per tile with index
          // 0 (counted by jocker), plus four trailing bytes: player, two score bytes, status. Two
          // tiles with one of index 0 give 2*3+1+4 = 11.
          motjoue = new byte[parent.curseur*3+parent.jocker+4];
          for(int i=0;i<parent.pt.tabPiece.length;i++){
            for(int j=0;j<parent.pt.tabPiece.length;j++){
              // Only tiles still not validated, meaning those placed this turn, are packed,
              // scanned row by row.
              if(parent.pt.tabPiece[i][j]!=null&&parent.pt.tabPiece[i][j].valider==false){
                if(parent.pt.tabPiece[i][j].index==0)
                  motjoue[inx++] = '.';
                motjoue[inx++] = (byte)i;
                motjoue[inx++] = (byte)j;
                motjoue[inx++] = (byte)parent.pt.tabPiece[i][j].lettre;
              }
            }
          }
          motjoue[inx++] = (byte)parent.moi;
          // OR with 0x4000 forces a 15-character binary string for scores below 16384, split into
          // two 7-bit bytes. Score 200 gives 100000011001000: "0000001" = 1 and "1001000" = 72,
          // and 1*128+72 = 200.
          String binair = Integer.toBinaryString(parent.joueurs[parent.moi].Score | 0X4000);
          motjoue[inx++] = Byte.parseByte(binair.substring(1,8),2);
          motjoue[inx++] = Byte.parseByte(binair.substring(8,15),2);
          // Status 1 holds the packet back until the end-game screen has shown. Status 2 sends it
          // now: a client sends it over its own connection, while the server sends it to every
          // peer.
          if(fin)
            motjoue[inx] = 1;
          else{
            motjoue[inx] = 2;
	    if(BluetoothManager.instance.clientMode)
    	      BluetoothManager.instance.exeSendData(motjoue,BluetoothManager.joue,BluetoothManager.instance.conn);
    	    else
    	      BluetoothManager.instance.sendForAllExcept(null,motjoue,BluetoothManager.joue);
          }
        }
        // Runs after packing, because packing picks tiles by valider == false.
        parent.valider();//validation des letres sur la planche
        if(parent.debut){//mettre déffectif le fait qu'il s'agit du premier tour
          parent.debut = false;
        }
        // In Bluetooth mode only the server refills the rack here.
        if(parent.modeBluetooth){
          if(!BluetoothManager.instance.clientMode)
	    parent.joueurs[parent.tour()].reglette.distribuer();
	}
        else
	  parent.joueurs[parent.tour()].reglette.distribuer();
        repaint();
        sleep(4000);
        // Checked again after the summary, using the refilled rack.
        if(parent.joueurs[parent.tour()].reglette.endGame()){
          mes = 3;
          parent.fin = true;
          parent.temps = 0;//Lorsqu'un joueur n'a plus de pièces => fin du temps pour mettre fin  au jeu
          // Without fin, the final scores are worked out and shown locally. With fin, the held
          // packet with status 1 is sent.
          if(!fin){//annonce de la liste des scores
            parent.scoreFinal();
            repaint();
            sleep(4000);
            mes = 7;
            repaint();
            sleep(4000);
            parent.display.setCurrent(parent);
          }else{
            repaint();
            sleep(3000);
            if(BluetoothManager.instance.clientMode)//envoie au serveur que cette partie a pris fin
	      BluetoothManager.instance.exeSendData(motjoue,BluetoothManager.joue,BluetoothManager.instance.conn);
    	    else{//le serveur communique la victoire au joueurs
    	      BluetoothManager.instance.sendForAllExcept(null,motjoue,BluetoothManager.joue);
              // The server records its own player index as the winner.
              BluetoothManager.instance.win = BluetoothManager.instance.plat.moi;
    	    }
          }
        }
        else{
          // Hands the turn on, announces it, resets chrono to temps and brings the board back.
          parent.passer();
          mes = 5;
          repaint();
          sleep(4000);
          parent.chrono = parent.temps;
          parent.start();
          parent.display.setCurrent(parent);
        }
      }else{
        mes = 2;
        repaint();
        sleep(2000);
        // With loseturn set, the parent handles its pas command as if it were chosen; otherwise
        // the board returns so the player can try again.
        if(parent.loseturn)
          parent.this_commandPerformed(parent.pas,parent);
        else{
          parent.start();
          parent.display.setCurrent(parent);
        }
      }
    }
    else if(mes==1){
      repaint();
      sleep(2000);
      parent.start();
      parent.display.setCurrent(parent);
    } else if(mes == 6){
      repaint();
      sleep(2000);
      parent.passer();
      mes = 5;
      repaint();
      sleep(4000);
      parent.chrono = parent.temps;
      parent.start();
      parent.display.setCurrent(parent);
    } else if(mes == 3){
      repaint();
      sleep(2000);
      parent.chrono = parent.temps;
      parent.start();
      parent.display.setCurrent(parent);
    }
    // The thread runs only once; this screen does not start it again.
    thread = null;
  }
  /**
   * Interruptions are ignored, so a pause may end early.
   */
  public void sleep(long t){
    try{
      Thread.sleep(t);
    }catch(InterruptedException e){
    }
  }
}
