/*
 * Holds a board position as two integer coordinates, with plain getters and setters and no checks.
 */
package scrabble;

/**
 * position (x,y) d'une pièce posée
 */
public class Position {
  private int x;
  private int y;

  public int getX(){
    return x;
  }
  public int getY(){
    return y;
  }
  public void setX(int x){
    this.x = x;
  }
  public void setY(int y){
    this.y = y;
  }
}
