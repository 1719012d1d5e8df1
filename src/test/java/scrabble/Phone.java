package scrabble;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.SoftKeys;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/** Test helper: the game started once in MicroEmulator's Headless host, and the keys a user presses. */
public class Phone {

	/**
	 * Synchronized and guarded by the instance check, so every test class in the JVM shares one
	 * running game.
	 */
	public static synchronized void start() throws Exception {
		if (Scrabble.instance == null)
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "scrabble.Scrabble" });
		waitFor("the main menu", () -> current() == Main1.instance);
	}

	public static Displayable current() {
		return Scrabble.instance == null ? null : Display.getDisplay(Scrabble.instance).getCurrent();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 50 ms for up to 20 s; an exception from the condition ends the wait at once.
	 */
	public static void waitFor(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; screen: " + current());
			Thread.sleep(50);
		}
	}

	public static void shows(Object screen) throws Exception {
		waitFor("the screen " + screen, () -> current() == screen);
	}

	public static <T> T shown(Class<T> type) throws Exception {
		waitFor("a " + type.getSimpleName(), () -> type.isInstance(current()));
		return type.cast(current());
	}

	/** presses a key given by its game action (Canvas.UP...) or by its key code (a digit's code). */
	public static void press(Canvas canvas, int gameActionOrCode) {
		// Game actions are small numbers and key codes such as '0' (48) are not, so 20 tells them
		// apart.
		int code = gameActionOrCode < 20 ? canvas.getKeyCode(gameActionOrCode) : gameActionOrCode;
		if (canvas instanceof Display2)
			((Display2) canvas).keyPressed(code);
		else
			((Main1) canvas).keyPressed(code);
	}

	/** on the main menu, Down until the entry, then FIRE */
	public static void choose(String entry) {
		Main1 m = Main1.instance;
		// Reads numTask right after each press, so the press must have moved it before returning;
		// the twelfth Down fails.
		for (int n = 0; !m.menu[m.numTask].equals(entry); n++) {
			if (n > 10)
				throw new AssertionError("no menu entry " + entry);
			press(m, Canvas.DOWN);
		}
		press(m, Canvas.FIRE);
	}

	/** back to the main menu, as a test's starting point */
	public static Main1 home() throws Exception {
		Main1 m = Main1.instance;
		// Sets the menu fields directly, so it works from whatever screen or submenu an earlier
		// test left.
		m.menu = m.menu0;
		m.menu0Active = true;
		m.numTask = m.firstTask;
		Display.getDisplay(Scrabble.instance).setCurrent(m);
		shows(m);
		return m;
	}

	/** Play on phone, New game, the names, Play: the play-order alert is shown */
	public static Main names(String... names) throws Exception {
		home();
		choose("Play on phone");
		choose("New game");
		Main main = shown(Main.class);
		TextField[] fields = { main.textField1, main.textField2, main.textField3, main.textField4 };
		// At most four names, one per field.
		for (int i = 0; i < names.length; i++)
			fields[i].setString(names[i]);
		SoftKeys.press(main, "Play");
		return main;
	}

	/** a new game, past the play-order alert, on its board */
	public static Display2 board(String... names) throws Exception {
		Main main = names(names);
		shows(main.affect);
		main.commandAction(Alert.DISMISS_COMMAND, main.affect);
		shows(main.cur);
		return main.cur;
	}

	/** the rack of the player whose turn it is; a lower-case letter is a blank */
	public static Rack rack(Display2 d, String letters) {
		Rack r = d.joueurs[d.tour()].reglette;
		for (int i = 0; i < r.pieces.length; i++)
			r.pieces[i] = i < letters.length() ? piece(letters.charAt(i), false) : null;
		return r;
	}

	public static Piece piece(char c, boolean onBoard) {
		// A space or a lower-case letter makes a blank; its letter is stored upper case.
		Piece p = new Piece(Character.toUpperCase(c), Character.isLowerCase(c) || c == ' ', onBoard);
		p.valider = onBoard;
		return p;
	}

	/** tiles on the board from (x,y), across or down; validated ones as an earlier word */
	public static void word(Display2 d, int x, int y, boolean across, String letters, boolean validated) {
		for (int i = 0; i < letters.length(); i++)
			d.pt.tabPiece[across ? x + i : x][across ? y : y + i] = piece(letters.charAt(i), validated);
		if (validated) {
			// Validating commits the tiles, and clearing debut makes the next move connect instead
			// of starting at the centre.
			d.valider();
			d.debut = false;
		}
	}

	public static char letterAt(Display2 d, int x, int y) {
		// An empty square gives 0.
		return d.pt.tabPiece[x][y] == null ? 0 : d.pt.tabPiece[x][y].lettre;
	}

	/** the Message screen that a command showed, once it has moved on to mes */
	public static Message message(int mes) throws Exception {
		waitFor("message " + mes, () -> current() instanceof Message && ((Message) current()).mes == mes);
		return (Message) current();
	}
}
