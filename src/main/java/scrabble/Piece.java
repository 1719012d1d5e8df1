package scrabble;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * une pièce (lettre) du jeu, et le sac des 102 pièces
 */
public class Piece {

  public static int max = 102;
  static char[] tab = ("EEEEEEEEEEEEEEEAAAAAAAAAIIIIIIIINNNNNNOOOOOORRRRRRSSSSSSTTTTTTUUUUUULLLLL"
      +"DDDMMMGGBBCCPPFFHHVVJQKWXYZ  ").toCharArray();
  static Random random = new Random();
  static Image tuile;

  public char lettre;
  int index;
  boolean valider = false;
  Image image;
  Image imageLet;
  Image imageLetP;

  /**
   * @param lettre char
   * @param blanc true pour un joker
   * @param planche true pour une pièce déjà posée sur la planche
   */
  public Piece(char lettre, boolean blanc, boolean planche) {
    this.lettre = lettre;
    if(!blanc)
      index = points(lettre);
    try{
      if(tuile == null)
        tuile = Image.createImage("/scrabble/piece.gif");
      image = tuile;
      if(lettre != ' '){
        imageLet = Image.createImage("/scrabble/let/"+(blanc?"LB/":"LN/")+lettre+".gif");
        if(!planche)
          imageLetP = Image.createImage("/scrabble/let/LP/"+lettre+".gif");
      }
    }catch(IOException e){
    }
  }

  /**
   * valeur d'une lettre
   */
  static int points(char c){
    if("AEILNORSTU".indexOf(c)>=0) return 1;
    if("DGM".indexOf(c)>=0) return 2;
    if("BCP".indexOf(c)>=0) return 3;
    if("FHV".indexOf(c)>=0) return 4;
    if("JQ".indexOf(c)>=0) return 8;
    if("KWXYZ".indexOf(c)>=0) return 10;
    return 0;
  }

  static int hasard(int n){
    return random.nextInt(n);
  }

  /**
   * tirage d'une pièce du sac
   * @return la pièce, null si le sac est vide
   */
  public static Piece getPiece(){
    if(max <= 0)
      return null;
    int i = hasard(max);
    char c = tab[i];
    tab[i] = tab[max-1];
    tab[max-1] = c;
    max--;
    return new Piece(c, c==' ', false);
  }
}
