package scrabble;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * classe contenant les informations propres  à la règlette
 */
public class Rack extends Canvas {

  /**
   * Rack size; the cursor moves within 0 to max-1.
   */
  final int max = 7;

  public Piece pieces [] = new Piece[max];

  Board parent;

  Image image;

  boolean select = true;

  int x = 0;

  Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
  /**
   * Creates a new Rack object for the given board
   * @param parent the board
   * @param charger if false, the rack is filled with new pieces
   */
  public Rack(Board parent,boolean charger) {
    this.parent = parent;
    init(charger);
  }
  /**
   *initialisation des composants
   */
  public void init(boolean charger) {
    setFullScreenMode(true);
    if(!charger)
      distribuer();
    try{
      // A failed load is ignored and leaves image null.
      image = Image.createImage("/scrabble/reg.gif");
    }catch(IOException e){
    }
  }

  /**
   * distribution des lettres au joueur
   */
  public void distribuer(){
    // Only empty slots are refilled; tiles already held keep their position.
    for(int i=0;i<pieces.length;i++)
      if(pieces[i]==null){
        pieces[i] = Piece.getPiece();
      }
  }

  /**
   * placements des lettres sur la planche
   * @param cs int
   */


  public void poser(int cs){
    if(pieces[cs]!=null){
      // The rack slot is cleared only when the target cell was empty; otherwise the piece stays on
      // the rack.
      if(parent.tabPiece[parent.xx][parent.yy]==null){
        parent.addPiece(pieces[cs],parent.xx,parent.yy);
        pieces[cs] = null;
      }
      else
        parent.addPiece(pieces[cs],parent.xx,parent.yy);
    }
  }

  /**
   * Enelvement d'une piece
   */


  public void enlever(){
    if(parent.pieceEnlever != null){
      // The returned piece goes into the rightmost empty slot; with no empty slot, pieceEnlever is
      // left set.
      for(int i=pieces.length-1;i>=0;i--){
        if(pieces[i]==null){
          // A joker gets its chosen letter cleared back to blank when it leaves the board.
          if(parent.pieceEnlever.index==0)
            parent.pieceEnlever.lettre = ' ';
          pieces[i] = parent.pieceEnlever;
          parent.pieceEnlever = null;
          break;
        }
      }
    }
  }

  /**
   * Test sur la fin de parti avec la règlette vide
   * @return boolean
   */

  public boolean endGame(){
    // The game ends only when the bag is empty and every slot is null.
    if(Piece.max > 0)
      return false;
    for(int i=0;i<pieces.length;i++)
      if(pieces[i]!=null)
        return false;
    return true;
  }

  /**
   * déplacement à droite pour choisir la lettre qu'on va occuper
   */

  public void xNext(){
    if(x<max-1){
      Piece s = pieces[x];
      x++;
      // In move mode the piece under the cursor travels with it by swapping with its neighbour.
      if(!select){
        pieces[x-1] = pieces[x];
        pieces[x] = s;
      }
    }
  }

  /**
   * déplacement à gauche pour choisir la lettre qu'on va déplacer
   */

  public void xPrevious(){
    if(x>0){
      Piece s = pieces[x];
      x--;
      // Same swap as xNext, toward the left.
      if(!select){
        pieces[x+1] = pieces[x];
        pieces[x] = s;
      }
    }
  }

  /**
   * affichage de la règlette
   * @param graphics
   */

  public void paint(Graphics graphics) {
    graphics.setFont(font);
    if(select)
      graphics.setColor(255,0,0);
    else
      graphics.setColor(0,0,255);
    graphics.drawRect(x*13,getHeight()-26,13,13);
    graphics.setColor(0,0,0);
    int xx = 1;
    for(int i=0;i<pieces.length;i++){
      if(pieces[i] != null){
        graphics.drawImage(image,xx,getHeight()-25,0);
        if(pieces[i].lettre != ' ')
          graphics.drawImage(pieces[i].imageLetP,xx+2,getHeight()-23,0);
        Display2.sprite.setPosition(xx+2,getHeight()-12);
        Display2.sprite.setFrame(i);
        Display2.sprite.paint(graphics);
      }
    // Advanced for empty slots too, so each tile is drawn at its slot index and matches the cursor
    // at x*13.
    xx+=13;
    }
  }
}
