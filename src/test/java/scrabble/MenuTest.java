/*
 * Checks the main menu at start and quitting the application, on a phone started by the first
 * test. Name order is fixed because quitting ends the MIDlet and clears both static instances, so
 * the menu test must run first.
 */
package scrabble;

import static org.junit.Assert.*;
import static scrabble.Phone.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.SoftKeys;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu at start, and quitting the application, in a phone of their own. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@Test
	public void menuAtStart() throws Exception {
		start();
		Main1 m = Main1.instance;
		assertEquals(Arrays.asList("Play via bluetooth", "Play on phone", "Setting", "Help", "About", "Quit"),
				Arrays.asList(m.menu).subList(m.firstTask, m.menu.length));
		// UP on the first entry wraps to Quit, and DOWN wraps back.
		press(m, Canvas.UP);
		assertEquals("Quit", m.menu[m.numTask]);
		press(m, Canvas.DOWN);
		assertEquals("Play via bluetooth", m.menu[m.numTask]);
		choose("Play on phone");
		// Choosing Play on phone replaces the shown menu with the second menu.
		assertEquals(Arrays.asList(m.menu1), Arrays.asList(m.menu));
	}

	@Test
	public void quitAsksThenEndsTheMidlet() throws Exception {
		Main1 m = home();
		choose("Quit");
		Alert confirm = shown(Alert.class);
		assertEquals("Are you sure to quit ?", confirm.getString());
		// No keeps the application and returns to the menu.
		SoftKeys.press(confirm, "No");
		shows(m);
		choose("Quit");
		SoftKeys.press(shown(Alert.class), "Yes");
		assertNull(Scrabble.instance);
		assertNull(Main1.instance);
	}
}
