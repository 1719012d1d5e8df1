/*
 * Drives whole games on the one emulated phone through the screens' keys and soft-key commands,
 * from the menu through play, the timer, save, load and the end of a game. Each test starts from
 * the main menu or a fresh board built by the Phone helpers. The shared game state (the bag, the
 * static timer settings, the record stores) carries from test to test. Each test therefore resets
 * what it changed or deletes what it saved.
 */
package scrabble;

import static org.junit.Assert.*;
import static scrabble.Phone.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.SoftKeys;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Games on one phone, from the menu to the end, played with the keys and commands of the screen shown. */
public class GameTest {

	@BeforeClass
	public static void phone() throws Exception {
		start();
	}

	@Before
	public void noTimer() {
		// A counter of 0 means the timer is off: the settings test reaches "Off" by pressing LEFT
		// seven times from 7. Most tests need no clock, and the two static settings would
		// otherwise keep the values the settings test leaves.
		Main1.counter = 0;
		Main1.lose = false;
	}

	@Test
	public void newGameShowsThePlayOrderThenTheBoard() throws Exception {
		// The empty second field is skipped, so the game has two players.
		Main main = names("Ann", "", "Bob");
		shows(main.affect);
		Player[] p = main.cur.joueurs;
		// The play-order alert lists one line per player, with the letter each drew, in play
		// order; the order is sorted by that letter, and the first player holds the turn.
		assertEquals(p[0].name + " '" + p[0].lettre + "'\n" + p[1].name + " '" + p[1].lettre + "'\n", main.affect.getString());
		assertTrue(p[0].lettre <= p[1].lettre);
		assertTrue(p[0].sonTr);
		main.commandAction(Alert.DISMISS_COMMAND, main.affect);
		shows(main.cur);

		// With every name empty, no board is built and the name form stays on screen.
		Main empty = names("", "", "", "");
		assertNull(empty.cur);
		shows(empty);
	}

	@Test
	public void keysPlaceAndTakeBackTiles() throws Exception {
		Display2 d = board("ann", "bob");
		Rack r = rack(d, "DEABCFG");
		// Digit keys place the rack tile at that index at the cursor, which starts at the centre
		// (7,7) and moves right after each tile in horizontal mode.
		press(d, '0');
		press(d, '1');
		assertEquals('D', d.pt.tabPiece[7][7].lettre);
		assertEquals('E', d.pt.tabPiece[8][7].lettre);
		assertNull(r.pieces[0]);
		// FIRE switches the placing direction, so the next tile goes in at (9,7) and the cursor
		// then steps down to y 8.
		press(d, Canvas.FIRE);
		assertFalse(d.pt.modeHorizon);
		press(d, '2');
		assertEquals('A', d.pt.tabPiece[9][7].lettre);
		assertEquals(8, d.pt.yy);
		press(d, '8');
		assertTrue(d.pt.modeHorizon);
		// Moving the cursor back over the placed A and past it gives the tile back to its own rack
		// slot 2; the E is taken back the same way with LEFT.
		press(d, Canvas.UP);
		press(d, Canvas.UP);
		assertNull(d.pt.tabPiece[9][7]);
		assertEquals('A', r.pieces[2].lettre);
		press(d, Canvas.DOWN);
		press(d, Canvas.LEFT);
		press(d, Canvas.LEFT);
		assertNull(d.pt.tabPiece[8][7]);
		assertEquals('E', r.pieces[1].lettre);
		assertEquals(7, d.pt.xx);

		// Key 9 moves focus to the rack: RIGHT, FIRE, RIGHT picks the tile in slot 1 and carries
		// it to slot 2, swapping E and A. A second 9 gives focus back to the board.
		press(d, '9');
		press(d, Canvas.RIGHT);
		press(d, Canvas.FIRE);
		press(d, Canvas.RIGHT);
		assertEquals(2, r.x);
		assertEquals('E', r.pieces[2].lettre);
		assertEquals('A', r.pieces[1].lettre);
		press(d, '9');
		press(d, Canvas.RIGHT);
		assertEquals(8, d.pt.xx);
	}

	@Test
	public void aBlankTakesTheLetterGiven() throws Exception {
		Display2 d = board("ann", "bob");
		rack(d, " EABCFG");
		// A blank opens the joker form; the lower-case letter given is stored in upper case with
		// index 0, so it scores nothing, but it still gets its letter image.
		press(d, '0');
		JokerForm joker = shown(JokerForm.class);
		joker.textField1.setString("s");
		SoftKeys.press(joker, "Ok");
		shows(d);
		assertEquals('S', d.pt.tabPiece[7][7].lettre);
		assertEquals(0, d.pt.tabPiece[7][7].index);
		assertNotNull(d.pt.tabPiece[7][7].imageLet);
	}

	@Test
	public void validateScoresTheWordsRefillsTheRackAndPassesTheTurn() throws Exception {
		Display2 d = board("ann", "bob");
		Player ann = d.joueurs[0];
		rack(d, "DEAAAAA");
		press(d, '0');
		press(d, '1');
		SoftKeys.press(d, "Validate");
		message(4);
		// D (2) plus E (1) makes 3, doubled by the centre square to 6.
		assertEquals(Arrays.asList("DE   3 *2"), Arrays.asList(d.word.toArray()));
		assertEquals(6, d.total);
		assertEquals(6, ann.Score);
		waitFor("the rack refilled", () -> d.getPieceAsString(ann.reglette.pieces).length() == 7);
		// 14 tiles were dealt to the two racks and 2 more refilled the first one; the letters set
		// by the rack helper are not taken from the bag.
		assertEquals(102 - 14 - 2, Piece.max);
		assertTrue(d.pt.tabPiece[7][7].valider);
		shows(d);
		assertTrue(d.joueurs[1].sonTr);

		// With loseturn set, a refused move costs the turn: a lone Z at (7,0) gives error message
		// 2, then message 6 hands the turn back to ann with bob's rack unchanged.
		d.loseturn = true;
		rack(d, "ZZZZZZZ");
		for (int i = 0; i < 7; i++)
			press(d, Canvas.UP);
		press(d, '0');
		SoftKeys.press(d, "Validate");
		Message m = message(2);
		assertEquals("Word does not connect to prevouis words", d.erreur);
		message(6);
		assertEquals(7, d.getPieceAsString(d.joueurs[1].reglette.pieces).length());
		shows(d);
		assertTrue(ann.sonTr);
	}

	@Test
	public void passPutsTheTilesBackAndPassesTheTurn() throws Exception {
		Display2 d = board("ann", "bob");
		Rack r = rack(d, "DEAAAAA");
		press(d, '0');
		// Pass returns the placed D to the rack before the turn moves on.
		SoftKeys.press(d, "Pass");
		message(6);
		assertNull(d.pt.tabPiece[7][7]);
		assertEquals("DEAAAAA", d.getPieceAsString(r.pieces));
		shows(d);
		assertTrue(d.joueurs[1].sonTr);
	}

	@Test
	public void scoreShowsTheScoresThenTheBoard() throws Exception {
		Display2 d = board("ann", "bob");
		long t = System.currentTimeMillis();
		SoftKeys.press(d, "Score");
		message(1);
		shows(d);
		// The score message stays at least 2000 ms before the board comes back.
		assertTrue(System.currentTimeMillis() - t >= 2000);
	}

	@Test
	public void timeOutPassesTheTurn() throws Exception {
		// The counter is in minutes: 1 gives a 60-second clock.
		Main1.counter = 1;
		Display2 d = board("ann", "bob");
		assertEquals(60, d.chrono);
		SoftKeys.press(d, "Save Game");
		SoftKeys.press(d.partie, "Cancel");
		// After Save Game then Cancel, only one clock may be running; two would take the count
		// below 55 in 3.5 seconds.
		Thread.sleep(3500);
		assertTrue("one clock after Save Game and Cancel: " + d.chrono, d.chrono >= 55);
		d.stop();
		// Restarting the clock at 1 second makes it run out at once and show the time-out alert.
		d.chrono = 1;
		d.start();
		shows(d.timeoutAlert);
		assertEquals("Time out!!", d.timeoutAlert.getString());
		// The board must still paint while the time-out alert is up.
		d.paint(Image.createImage(d.getWidth(), d.getHeight()).getGraphics());
		d.adapter.commandAction(Alert.DISMISS_COMMAND, d.timeoutAlert);
		message(6);
		shows(d);
		assertTrue(d.joueurs[1].sonTr);
		// The next player's clock starts again at the full 60 seconds.
		assertEquals(60, d.chrono);
		d.stop();
	}

	@Test
	public void emptyingTheRackWithAnEmptyBagEndsTheGame() throws Exception {
		Display2 d = board("ann", "bob");
		Player first = d.joueurs[0], second = d.joueurs[1];
		rack(d, "DE");
		// The second rack holds K (10) and A (1), worth 11, and the bag is emptied, so playing DE
		// empties the first rack and ends the game.
		second.reglette.pieces = new Piece[] { piece('K', false), piece('A', false), null };
		Piece.max = 0;
		press(d, '0');
		press(d, '1');
		SoftKeys.press(d, "Validate");
		message(3);
		message(7);
		// The second player loses 11 and ends at -11; the first scores 6 for DE, then gains those
		// 11, for 17.
		assertEquals(Arrays.asList(second.name + "   0 (-11)  -11", first.name + "  6 (+11)  17"), Arrays.asList(d.word.toArray()));
		assertEquals(17, first.Score);
		assertEquals(-11, second.Score);
		assertTrue(d.fin);
		shows(d);
	}

	@Test
	public void saveGameKeepsItInARecordStore() throws Exception {
		Display2 d = board("ann", "bob");
		SoftKeys.press(d, "Save Game");
		shows(d.partie);
		// An empty game name keeps the save form on screen.
		d.textField1.setString("");
		SoftKeys.press(d.partie, "Ok");
		shows(d.partie);
		SoftKeys.press(d.partie, "Cancel");
		shows(d);
		SoftKeys.press(d, "Save Game");
		d.textField1.setString("kept");
		SoftKeys.press(d.partie, "Ok");
		shows(d);
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("kept.scra"));
		// The store is deleted so later tests start from the same in-memory stores.
		RecordStore.deleteRecordStore("kept.scra");
	}

	@Test
	public void loadGameRestoresASavedGame() throws Exception {
		// Three minutes give temps 180, which the restored game must keep.
		Main1.counter = 3;
		Display2 d = board("ann", "bob", "cy");
		d.stop();
		rack(d, "DEA ZKW");
		press(d, '0');
		press(d, '1');
		SoftKeys.press(d, "Validate");
		message(5);
		shows(d);
		d.stop();
		// 100 seconds appear in the load alert as 01:40.
		d.chrono = 100;
		SoftKeys.press(d, "Save Game");
		d.textField1.setString("g1");
		SoftKeys.press(d.partie, "Ok");
		d.stop();

		home();
		choose("Play on phone");
		choose("Load game");
		List list = shown(List.class);
		int g1 = Arrays.asList(entries(list)).indexOf("g1");
		list.setSelectedIndex(g1, true);
		SoftKeys.press(list, "Load");
		Alert a = shown(Alert.class);
		assertTrue(a.getString(), a.getString().contains("Start your turn\n " + d.joueurs[1].name + "\n timer = 01:40"));
		SoftKeys.press(a, "Ok");
		Display2 l = Main1.instance.display2;
		shows(l);
		l.stop();
		// The restored game rebuilds the same record as the one saved, and debut is false since a
		// word is on the board.
		assertEquals(Arrays.asList(d.getRecordPartie().toArray()), Arrays.asList(l.getRecordPartie().toArray()));
		assertEquals(180, l.temps);
		assertFalse(l.debut);

		home();
		choose("Play on phone");
		choose("Load game");
		list = shown(List.class);
		list.setSelectedIndex(Arrays.asList(entries(list)).indexOf("g1"), true);
		SoftKeys.press(list, "Delete");
		assertFalse(Arrays.asList(entries(list)).contains("g1"));
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores may give null once no store is left.
		assertTrue(stores == null || !Arrays.asList(stores).contains("g1.scra"));
		SoftKeys.press(list, "Cancel");
		shows(Main1.instance);
	}

	static String[] entries(List list) {
		String[] s = new String[list.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = list.getString(i);
		return s;
	}

	@Test
	public void quitGoesToTheMenuAndResumeReturns() throws Exception {
		Display2 d = board("ann", "bob");
		SoftKeys.press(d, "Quit");
		Main1 m = Main1.instance;
		shows(m);
		// Quitting a game puts "Resume game" first in the menu.
		assertEquals("Resume game", m.menu[m.firstTask]);
		choose("Resume game");
		shows(d);
	}

	@Test
	public void settingsAreKeptAndReadBack() throws Exception {
		Main1 m = home();
		// Two RIGHT presses from 5 give "7 mn", one minute each.
		Main1.counter = 5;
		choose("Setting");
		press(m, Canvas.RIGHT);
		press(m, Canvas.RIGHT);
		assertEquals("7 mn", m.setting[0]);
		press(m, Canvas.DOWN);
		// FIRE on the second setting turns it to "Yes", which sets lose.
		press(m, Canvas.FIRE);
		assertEquals("Yes", m.setting[1]);
		choose("Back");
		RecordStore s = RecordStore.openRecordStore("setting", false);
		// Back writes both settings as record 1 of the "setting" store: 7 minutes and 1 for Yes.
		assertArrayEquals(new byte[] { 7, 1 }, s.getRecord(1));
		s.closeRecordStore();
		Main1.counter = 0;
		Main1.lose = false;
		m.loadSetting();
		assertEquals(7, Main1.counter);
		assertTrue(Main1.lose);

		choose("Setting");
		for (int i = 0; i < 7; i++)
			press(m, Canvas.LEFT);
		assertEquals("Off", m.setting[0]);
		// One LEFT past "Off" wraps to 20 minutes.
		press(m, Canvas.LEFT);
		assertEquals(20, Main1.counter);
		RecordStore.deleteRecordStore("setting");
	}

	@Test
	public void helpAndAboutAlerts() throws Exception {
		home();
		choose("Help");
		assertEquals("Help", shown(Alert.class).getTitle());
		home();
		choose("About");
		assertTrue(shown(Alert.class).getString().startsWith("Scrabble 2005 v 1.3"));
	}
}
