/*
 * Plays a Bluetooth game with the game as the client, tom, while OtherPhone sam acts as the server
 * over L2CAP. sam opens a server connection and accepts on its own threads, so the game can search
 * for servers in the meantime. The tests run in name order and share the static connection and
 * manager, since the second test plays on the link the first one opened. Packets are checked as a
 * command byte followed by its data.
 */
package scrabble1;

import static org.junit.Assert.*;
import static scrabble.Phone.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.SoftKeys;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import scrabble.Display2;

/** A Bluetooth game with the game as a client, tom: the test plays the server phone, sam. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothClientTest {

	static OtherPhone sam;
	static Future<L2CAPConnection> accepted;
	static BluetoothManager a;

	@BeforeClass
	public static void phones() throws Exception {
		OtherPhone.gameDevice();
		start();
		sam = new OtherPhone();
		// The service number is the one the game searches for.
		L2CAPConnectionNotifier server = sam.run(() -> (L2CAPConnectionNotifier) Connector
				.open("btl2cap://localhost:" + BluetoothManager.MY_SERVICE_NUMBER + ";TransmitMTU=672"));
		// Accepting on sam's threads lets the test drive the client screens until the connection
		// arrives.
		accepted = sam.threads.submit(() -> server.acceptAndOpen());
	}

	static int listed(List list, OtherPhone phone) throws Exception {
		String name = phone.device.getFriendlyName();
		waitFor(name + " listed", () -> index(list, name) >= 0);
		return index(list, name);
	}

	static int index(List list, String name) {
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(name))
				return i;
		return -1;
	}

	@Test
	public void clientFindsTheServerAndConnects() throws Exception {
		home();
		choose("Play via bluetooth");
		a = BluetoothManager.instance;
		shows(a.form);
		a.textField1.setString("Tom");
		// Index 1 of the choice group makes the game a client, which shows the list of servers.
		a.choiceGroup1.setSelectedIndex(1, true);
		SoftKeys.press(a.form, "Ok");
		List list = shown(List.class);
		assertEquals("List Of Servers", list.getTitle());
		listed(list, sam);
		SoftKeys.press(list, "Cancel");
		shows(a.form);

		// A second Ok starts a new search in a new list.
		SoftKeys.press(a.form, "Ok");
		waitFor("a new list", () -> current() instanceof List && current() != list);
		List again = (List) current();
		listed(again, sam);
		OtherPhone bob = new OtherPhone();
		// Refresh must find a phone that appeared after the search.
		SoftKeys.press(again, "Refresh");
		listed(again, bob);
		again.setSelectedIndex(listed(again, sam), true);
		SoftKeys.press(again, "Ok");
		sam.conn = accepted.get(40, TimeUnit.SECONDS);
		// The client announces itself with client_conn followed by its name.
		assertArrayEquals(new byte[] { BluetoothManager.client_conn, 'T', 'o', 'm' }, sam.receive());
		Form wait = shown(Form.class);
		assertEquals("Please wait ...", wait.get(0).getLabel());
		assertTrue(wait.get(0) instanceof Gauge);
	}

	@Test
	public void playOnTheClientReachesTheServer() throws Exception {
		// The start packet holds the turn (1, tom), tom's seven letters, the names joined by '.',
		// and two more bytes, the last being the timer minutes, here 0.
		sam.send(BluetoothManager.debut, ("\1DEAAAAAsam.tom" + (char) 2 + (char) 0).getBytes());
		shows(a.affect);
		a.commandAction(Alert.DISMISS_COMMAND, a.affect);
		Display2 p = a.plat;
		shows(p);
		assertEquals(1, p.moi);
		assertTrue(SoftKeys.has(p, "Validate"));
		press(p, '0');
		press(p, '1');
		SoftKeys.press(p, "Validate");
		// A move is the player, the player's running score (6), the tile count and the tiles; the
		// first byte of the packet is the command.
		assertArrayEquals(OtherPhone.move(1, 6, 2, OtherPhone.tile(7, 7, 'D') + OtherPhone.tile(8, 7, 'E')), java.util.Arrays.copyOfRange(sam.receive(), 1, 11));
		// The letters drawn replace D and E, giving STAAAAA.
		sam.send(BluetoothManager.gene, (byte) 'S', (byte) 'T');
		message(5);
		shows(p);
		assertFalse(SoftKeys.has(p, "Validate"));
		assertEquals("STAAAAA", p.getPieceAsString(p.joueurs[1].reglette.pieces));

		sam.send(BluetoothManager.joue, OtherPhone.move(0, 3, 2, OtherPhone.tile(8, 8, 'S')));
		message(6);
		shows(p);
		assertEquals('S', letterAt(p, 8, 8));
		assertEquals(3, p.joueurs[0].Score);
		press(p, Canvas.RIGHT);
		press(p, '2');
		SoftKeys.press(p, "Validate");
		// The running score goes from 6 to 8 with the A worth 2 at (9,8).
		assertArrayEquals(OtherPhone.move(1, 6 + 2, 2, OtherPhone.tile(9, 8, 'A')), java.util.Arrays.copyOfRange(sam.receive(), 1, 8));
		sam.send(BluetoothManager.gene, (byte) 'E');
		message(5);
		shows(p);
		sam.send(BluetoothManager.pass, (byte) 'p');
		message(6);
		shows(p);
		assertTrue(SoftKeys.has(p, "Pass"));
		SoftKeys.press(p, "Pass");
		assertArrayEquals(new byte[] { BluetoothManager.pass, 'p' }, sam.receive());
		message(5);
		shows(p);

		sam.send(BluetoothManager.joue, OtherPhone.move(0, 5, 1, OtherPhone.tile(10, 7, 'T')));
		// Ending sends fin with tom's rack value, seven one-point letters making 7, and tom's
		// index 1.
		assertArrayEquals(new byte[] { BluetoothManager.fin, 7, 1 }, sam.receive());
		sam.send(BluetoothManager.sFinal, (byte) 7, (byte) 0);
		waitFor("the final scores", () -> current() == a.affect && a.affect.getString().contains("Final Score"));
		// sFinal moves 7 points to player 0: sam 5 plus 7 is 12, and tom 8 minus 7 is 1.
		assertEquals("   Final Score\nsam : 12\ntom : 1", a.affect.getString());

		OtherPhone.quit(a, p);
		assertNull(a.joueurClient);
		// After quitting, the link is closed and sam's next receive fails.
		assertThrows(ExecutionException.class, sam::receive);
	}
}
