/*
 * Keeps a 15 by 15 grid of background Square objects and a parallel grid of placed Piece objects,
 * and draws both as a scrollable canvas with a cursor at (xx, yy). addPiece fills the cursor's
 * cell and moves the cursor right or down according to modeHorizon, skipping occupied cells;
 * xPrevious and yPrevious lift an unvalidated piece into the static pieceEnlever before stepping
 * back. Each cursor move may shift the drawing origin xDebut/yDebut by one cell so the cursor
 * stays on screen. Placing a piece whose index is 0 hands control to a JokerForm for that cell.
 */
package scrabble;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * C'est la planche(l'échiquié) où s'effectue une partie
 */

public class Board extends Canvas{

  final Piece nullPiece = null;
  static Piece pieceEnlever = null;
  /**
   * One shared instance fills every cell that init does not set explicitly.
   */
  final Square emptySquare = new Square("vide1.gif",1);
  final int pW = 18;
  final int max = 15;
  boolean modeHorizon = true;
  Piece tabPiece[][] = new Piece[max][max];
  Square plateau[][] = new Square[max][max];
  /**
   * The cursor starts on the centre cell (7, 7).
   */
  public int xx=7,yy=7;
  int xDebut;
  int yDebut;
  public Display2 parent;
  Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE);

  public Board(Display2 parent) {
    this.parent = parent;
    init();
  }

  /**
   * the method for initials compoments
   *
   */

  public void init() {
    setFullScreenMode(true);
    // Centres a 285-pixel area; on a 240-pixel-wide screen, (240 - 285) / 2 truncates to -22, so
    // the board starts partly off screen and relies on scrolling.
    xDebut = (getWidth()-285)/2;
    yDebut = (getHeight()-285)/2;
    plateau[7][7] = new Square("center.gif",4);
    plateau[0][7] = new Square("mt.gif",6);
    plateau[0][0] = new Square("mt.gif",6);
    plateau[7][0] = new Square("mt.gif",6);
    plateau[0][14] = new Square("mt.gif",6);
    plateau[7][14] = new Square("mt.gif",6);
    plateau[14][0] = new Square("mt.gif",6);
    plateau[14][7] = new Square("mt.gif",6);
    plateau[14][14] = new Square("mt.gif",6);
    plateau[7][7] = new Square("center.gif",4);
    plateau[1][1] = new Square("md.gif",4);
    plateau[2][2] = new Square("md.gif",4);
    plateau[3][3] = new Square("md.gif",4);
    plateau[4][4] = new Square("md.gif",4);
    plateau[10][4] = new Square("md.gif",4);
    plateau[11][3] = new Square("md.gif",4);
    plateau[12][2] = new Square("md.gif",4);
    plateau[13][1] = new Square("md.gif",4);
    plateau[4][10] = new Square("md.gif",4);
    plateau[3][11] = new Square("md.gif",4);
    plateau[2][12] = new Square("md.gif",4);
    plateau[1][13] = new Square("md.gif",4);
    plateau[10][10] = new Square("md.gif",4);
    plateau[11][11] = new Square("md.gif",4);
    plateau[12][12] = new Square("md.gif",4);
    plateau[13][13] = new Square("md.gif",4);
    plateau[5][1] = new Square("lt.gif",3);
    plateau[9][1] = new Square("lt.gif",3);
    plateau[1][5] = new Square("lt.gif",3);
    plateau[5][5] = new Square("lt.gif",3);
    plateau[9][5] = new Square("lt.gif",3);
    plateau[13][5] = new Square("lt.gif",3);
    plateau[1][9] = new Square("lt.gif",3);
    plateau[5][9] = new Square("lt.gif",3);
    plateau[9][9] = new Square("lt.gif",3);
    plateau[13][9] = new Square("lt.gif",3);
    plateau[5][13] = new Square("lt.gif",3);
    plateau[9][13] = new Square("lt.gif",3);
    plateau[3][0] = new Square("ld.gif",2);
    plateau[11][0] = new Square("ld.gif",2);
    plateau[6][2] = new Square("ld.gif",2);
    plateau[8][2] = new Square("ld.gif",2);
    plateau[0][3] = new Square("ld.gif",2);
    plateau[7][3] = new Square("ld.gif",2);
    plateau[14][3] = new Square("ld.gif",2);
    plateau[2][6] = new Square("ld.gif",2);
    plateau[6][6] = new Square("ld.gif",2);
    plateau[8][6] = new Square("ld.gif",2);
    plateau[12][6] = new Square("ld.gif",2);
    plateau[3][7] = new Square("ld.gif",2);
    plateau[11][7] = new Square("ld.gif",2);
    plateau[2][8] = new Square("ld.gif",2);
    plateau[6][8] = new Square("ld.gif",2);
    plateau[8][8] = new Square("ld.gif",2);
    plateau[12][8] = new Square("ld.gif",2);
    plateau[0][11] = new Square("ld.gif",2);
    plateau[7][11] = new Square("ld.gif",2);
    plateau[14][11] = new Square("ld.gif",2);
    plateau[6][12] = new Square("ld.gif",2);
    plateau[8][12] = new Square("ld.gif",2);
    plateau[3][14] = new Square("ld.gif",2);
    plateau[11][14] = new Square("ld.gif",2);
    // paint reads every cell's image, so no entry of plateau may stay null after this loop.
    for(int i=0;i<plateau.length;i++){
      for(int j=0;j<plateau.length;j++)
        if(plateau[i][j]==null)
          plateau[i][j] = emptySquare;
    }
  }

  /**
   * ajout d'une piece dans la planche
   * @param piece Piece
   * @param x int
   * @param y int
   */

  public void addPiece(Piece piece,int x,int y) {
    // poser becomes true only when the cell was empty; an occupied cell keeps its piece, yet the
    // cursor still advances.
    boolean poser = false;
    if(tabPiece[x][y] == null){
      tabPiece[x][y] = piece;
     poser = true;
    }
    if(modeHorizon)
      xNext();
    else
      yNext();
    // Only a newly placed piece with index 0 opens the letter form, which is given the cell so it
    // can update that piece.
    if(poser && piece.index==0)
      parent.display.setCurrent(new JokerForm(parent,x,y));
  }

  /**
   * suppression d'une piece à(x,y)
   * @param x int
   * @param y int
   */

  public void deletePiece(int x,int y) {
    Piece ps = tabPiece[x][y];
    // Pieces whose valider is true cannot be removed.
    if(ps!=null&&ps.valider==false){
      tabPiece[x][y] = null;
    }
  }
  /**
   * Steps one column right, then skips occupied cells, never passing column 14; with xx = 5 and
   * columns 6 and 7 occupied, xx ends at 8.
   */
  public void xNext(){
      if(xx<max-1){
        xx++;
        while(tabPiece[xx][yy]!=null&&xx!=max-1){
          xx++;
          // Scrolls left by one cell when less than two cells of width remain right of the cursor;
          // with width 240 and xDebut -22, xx = 13 leaves 240 - 212 = 28 < 36, so xDebut becomes
          // -40.
          if(getWidth()-(xDebut+xx*pW)<2*pW)
            xDebut -= pW;
        }
      }
    if(getWidth()-(xDebut+xx*pW)<2*pW)
      xDebut -= pW;
  }
  /**
   * The piece removed is the one under the cursor before it moves back, not the one in the
   * previous cell.
   */
  public void xPrevious(){
    if(tabPiece[xx][yy]!=null&&tabPiece[xx][yy].valider==false){
      pieceEnlever = tabPiece[xx][yy];
      tabPiece[xx][yy] = null;
    }
    if(xx>0)
      xx--;
    // Scrolls right when the cursor cell's left edge would be off screen.
    if(xDebut+xx*pW<0)
      xDebut += pW;
  }
  public void yNext(){
      if(yy<max-1){
        yy++;
        while(tabPiece[xx][yy]!=null&&yy!=max-1){
          yy++;
          if(getHeight()-(yDebut+yy*pW)<2*pW)
            yDebut -= pW;
          }
        }
    // The extra pW means scrolling starts when fewer than three cell heights remain below the
    // cursor's top edge.
    if(getHeight()-(yDebut+yy*pW)-pW<2*pW)
      yDebut -= pW;
  }
  public void yPrevious(){
    if(tabPiece[xx][yy]!=null&&tabPiece[xx][yy].valider==false){
      pieceEnlever = tabPiece[xx][yy];
      tabPiece[xx][yy] = null;
    }
    if(yy>0)
      yy--;
    if(yDebut+yy*pW<0)
      yDebut += pW;
  }
  /**
   * Outer index i is the column (x) and inner j the row (y), matching tabPiece[x][y].
   */
  public void paint(Graphics graphics) {
    graphics.setColor(100,100,10);
    // The frame extends 5 pixels beyond the 270-pixel grid on each side.
    graphics.fillRect(xDebut-5,yDebut-5,max*pW+9,max*pW+9);
    graphics.setColor(200,200,200);
    graphics.drawRect(xDebut-5,yDebut-5,max*pW+9,max*pW+9);
    graphics.drawRect(xDebut-2,yDebut-2,max*pW+3,max*pW+3);
    graphics.setColor(255,255,255);
    int xxx = xDebut;
    int yyy = yDebut;
    for(int i=0;i<plateau.length;i++){
      yyy = yDebut;
      for(int j=0;j<plateau.length;j++){
        graphics.drawImage(plateau[i][j].image,xxx,yyy,0);
        if(tabPiece[i][j] != null){
          graphics.drawImage(tabPiece[i][j].image,xxx,yyy,0);
          // The letter image is drawn 2 pixels lower, over the piece image.
          graphics.drawImage(tabPiece[i][j].imageLet,xxx,yyy+2,0);
        }
        yyy += pW;
      }
      xxx += pW;
    }
    // The cursor colour shows the direction: red for horizontal, green for vertical.
    if(modeHorizon)
      graphics.setColor(255,0,0);
    else
      graphics.setColor(10,255,20);
    // Two nested rectangles one pixel apart give the cursor a two-pixel outline.
    graphics.drawRect(xDebut+xx*pW-1,yDebut+yy*pW-1,pW,pW);
    graphics.drawRect(xDebut+xx*pW,yDebut+yy*pW,pW-2,pW-2);
  }
}
