/*
 * Checks the move checks, scoring, dictionary look-up and the bag directly on a fresh two-player
 * board. Tiles are set straight into the board array with the word helper, and the game's own
 * check and validate code is then called. The helpers below reset the board after a refused move
 * and mark a scored move as played, so the next case builds on it.
 */
package scrabble;

import static org.junit.Assert.*;
import static scrabble.Phone.*;

import java.util.Arrays;

import javax.microedition.lcdui.SoftKeys;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on: the move's checks, the scoring, the dictionary and the bag. */
public class RulesTest {

	Display2 d;

	@BeforeClass
	public static void phone() throws Exception {
		start();
		Main1.counter = 0;
	}

	@Before
	public void newGame() throws Exception {
		d = board("ann", "bob");
	}

	/**
	 * An empty 15 by 15 board and debut set back to true make the next case a first move again.
	 */
	void refused(String reason) {
		assertFalse(d.control());
		assertEquals(reason, d.erreur);
		d.pt.tabPiece = new Piece[15][15];
		d.debut = true;
	}

	/**
	 * Validating and clearing debut makes later words have to connect to this one.
	 */
	void scored(int total, String... words) {
		assertTrue(d.erreur, d.control());
		assertEquals(Arrays.asList(words), Arrays.asList(d.word.toArray()));
		assertEquals(total, d.total);
		d.valider();
		d.debut = false;
	}

	@Test
	public void controlRefusesEachWrongMove() {
		word(d, 6, 6, true, "DE", false);
		refused("The game begin by the middle case.");
		word(d, 7, 7, true, "D", false);
		refused("Word must be at least two letters");
		word(d, 7, 7, true, "D", false);
		word(d, 8, 8, true, "E", false);
		refused("Word does not connect to prevouis words");
		word(d, 7, 7, true, "D", false);
		word(d, 9, 7, true, "E", false);
		refused("Word does not connect to prevouis words");
		// Tiles marked validated count as played, so nothing new is on the board.
		word(d, 7, 7, true, "DE", true);
		refused("No chip played.");
		word(d, 7, 7, true, "DE", true);
		word(d, 0, 0, true, "ES", false);
		refused("Word does not connect to prevouis words");
		word(d, 7, 7, true, "DE", true);
		word(d, 9, 7, true, "S", false);
		assertTrue(d.control());
		// DES is D 2, E 1 and S 1, with no square bonus.
		assertEquals("DES   4", d.word.elementAt(0));
	}

	@Test
	public void wordsAreScoredWithTheSquaresTheBlankAndTheCrossWords() {
		word(d, 7, 3, false, "CHATS", false);
		scored(26, "CHATS   13 *2");
		word(d, 5, 5, true, "BO", false);
		scored(11, "BOA   11");
		word(d, 1, 7, true, "RE", true);
		word(d, 0, 7, true, "P", false);
		scored(15, "PRE   5 *3");
		word(d, 10, 12, true, "SE", true);
		// The lower-case n is a blank worth 0: IN is 1, SI is S 1 plus I 1, EN is 1, so 4 in all.
		word(d, 10, 13, true, "In", false);
		scored(4, "IN   1", "SI   2", "EN   1");
		assertEquals(26 + 11 + 15 + 4, d.joueurs[d.tour()].Score);
	}

	@Test
	public void sevenTilesEarnFifty() throws Exception {
		rack(d, "MAISONS");
		for (char c = '0'; c <= '6'; c++)
			press(d, c);
		SoftKeys.press(d, "Validate");
		message(4);
		// MAISONS is worth 9, doubled to 18 by the centre; all seven tiles add 50, giving 68.
		assertEquals(Arrays.asList("MAISONS   9 *2", "Bonus !  50"), Arrays.asList(d.word.toArray()));
		assertEquals(68, d.total);
		assertEquals(68, d.joueurs[0].Score);
		shows(d);
	}

	@Test
	public void aWordNotInTheDictionaryIsRefused() {
		word(d, 7, 7, true, "XZ", false);
		refused("Words not found in the dictionary");
		word(d, 7, 7, true, "DE", true);
		word(d, 7, 8, true, "Z", false);
		refused("Words not found in the dictionary");
		assertTrue(d.wordFind("MAISONS", "MA"));
		assertFalse(d.wordFind("MAISON", "XY"));
	}

	@Test
	public void theBagHoldsTheFrenchSetAndEmpties() {
		for (int round = 0; round < 2; round++) {
			// getPiece swaps each drawn tile to the end of the array, so setting max back to 102
			// refills the bag; the second round checks this.
			Piece.max = 102;
			char[] drawn = new char[102];
			for (int i = 0; i < 102; i++)
				drawn[i] = Piece.getPiece().lettre;
			assertEquals(0, Piece.max);
			assertNull(Piece.getPiece());
			Arrays.sort(drawn);
			// Sorted, the 102 letters start with the two blanks.
			assertEquals("  AAAAAAAAABBCCDDDEEEEEEEEEEEEEEEFFGGHHIIIIIIIIJKLLLLLMMMNNNNNNOOOOOOPPQRRRRRRSSSSSSTTTTTTUUUUUUVVWXYZ",
					new String(drawn));
		}
	}
}
