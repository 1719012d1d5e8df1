package scrabble;

/**
 * correspond  à un joueur, avec les attributs nécessaires pour identifier le joueur au cours d'une partie
 */

public class Player {
  public Rack reglette;
  private Board parent;
  public String name;
  public int Score = 0;
  char lettre = ' ';
  public boolean sonTr = false;

  public Player(Board parent,String name, boolean charger) {
    this.parent = parent;
    this.name = name;
    reglette = new Rack(this.parent, charger);
  }
}
