/*
 * Plays a Bluetooth game with the game as the server, sam, and two client phones, tom and ann,
 * driven by the test. The tests run in name order and share the manager, the board and the
 * connections in static fields. The first connects the clients and starts, the second plays until
 * one drops and the game ends, and the later ones start new games on the same server. Moves made
 * on the game go out to every client, and a client's move is relayed to the other one.
 */
package scrabble1;

import static org.junit.Assert.*;
import static scrabble.Phone.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.SoftKeys;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import scrabble.Display2;
import scrabble.Main1;
import scrabble.Piece;

/** A Bluetooth game with the game as the server: the test plays two client phones, tom and ann. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothServerTest {

	static String game;
	static OtherPhone tom, ann;
	static BluetoothManager a;
	static Display2 p;

	@BeforeClass
	public static void phones() throws Exception {
		game = OtherPhone.gameDevice();
		start();
		tom = new OtherPhone();
		ann = new OtherPhone();
	}

	/**
	 * Waits for a server thread other than before, then for its waiting form to be shown.
	 */
	static Form waiting(ServerThread before) throws Exception {
		waitFor("the server", () -> a.joueurServer != before && a.joueurServer != null && a.joueurServer.attenteClient != null);
		shows(a.joueurServer.attenteClient);
		return a.joueurServer.attenteClient;
	}

	@Test
	public void clientsConnectThenStartDeals() throws Exception {
		Main1.counter = 4;
		Main1.lose = true;
		home();
		choose("Play via bluetooth");
		a = BluetoothManager.instance;
		shows(a.form);
		a.textField1.setString("Sam");
		SoftKeys.press(a.form, "Ok");
		Form wait = waiting(null);
		tom.connect(game);
		// A name equal to a taken one, ignoring case, is refused with change 'c', and the client
		// must connect again.
		tom.send(BluetoothManager.client_conn, "sam".getBytes());
		assertArrayEquals(new byte[] { BluetoothManager.change, 'c' }, tom.receive());
		tom.conn.close();
		tom.connect(game);
		tom.send(BluetoothManager.client_conn, "Tom".getBytes());
		waitFor("tom listed", () -> wait.size() == 2);
		ann.connect(game);
		ann.send(BluetoothManager.client_conn, "tom".getBytes());
		assertArrayEquals(new byte[] { BluetoothManager.change, 'c' }, ann.receive());
		ann.conn.close();
		ann.connect(game);
		ann.send(BluetoothManager.client_conn, "ann".getBytes());
		waitFor("two clients listed", () -> wait.size() == 3);
		Set<String> listed = new HashSet<>();
		for (int i = 1; i < 3; i++)
			listed.add(((StringItem) wait.get(i)).getText());
		// The waiting form lists the names in lower case.
		assertEquals(new HashSet<>(java.util.Arrays.asList("tom is connected", "ann is connected")), listed);

		SoftKeys.press(wait, "Start");
		p = a.plat;
		String names = p.joueurs[0].name + "." + p.joueurs[1].name + "." + p.joueurs[2].name;
		for (OtherPhone o : new OtherPhone[] { tom, ann }) {
			byte[] m = o.receive();
			assertEquals(BluetoothManager.debut, m[0]);
			assertEquals(p.tour(), m[1]);
			// Each client gets the turn, its own seven letters, the names joined by '.', then the
			// lose flag 1 and the timer minutes 4 set above.
			assertEquals(p.getPieceAsString(p.joueurs[p.indexOf(o == tom ? "tom" : "ann")].reglette.pieces), new String(m, 2, 7));
			assertEquals(names, new String(m, 9, m.length - 11));
			assertEquals(1, m[m.length - 2]);
			assertEquals(4, m[m.length - 1]);
		}
		assertEquals("sam", p.joueurs[p.moi].name);
		shows(a.affect);
	}

	static OtherPhone phone(int player) {
		return p.joueurs[player].name.equals("tom") ? tom : ann;
	}

	/** the player whose turn it is plays DE through the centre: the game's player with keys and Validate */
	static void firstWord() throws Exception {
		int player = p.tour();
		byte[] move = OtherPhone.move(player, 6, 2, OtherPhone.tile(7, 7, 'D') + OtherPhone.tile(8, 7, 'E'));
		if (player == p.moi) {
			rack(p, "DEAAAAA");
			press(p, '0');
			press(p, '1');
			SoftKeys.press(p, "Validate");
			for (OtherPhone o : new OtherPhone[] { tom, ann })
				assertArrayEquals(move, java.util.Arrays.copyOfRange(o.receive(), 1, move.length + 1));
			message(5);
		} else {
			// The server relays a client's move to the other client and sends the mover its two
			// drawn letters, taking them from the bag.
			OtherPhone mover = phone(player), other = mover == tom ? ann : tom;
			int bag = Piece.max;
			mover.send(BluetoothManager.joue, move);
			assertEquals(BluetoothManager.joue, other.receive()[0]);
			byte[] drawn = mover.receive();
			assertEquals(BluetoothManager.gene, drawn[0]);
			assertEquals(3, drawn.length);
			assertEquals(bag - 2, Piece.max);
			message(6);
			assertEquals(6, p.joueurs[player].Score);
			assertEquals('E', letterAt(p, 8, 7));
		}
		shows(p);
	}

	/** the player whose turn it is passes */
	static void pass() throws Exception {
		if (p.tour() == p.moi) {
			SoftKeys.press(p, "Pass");
			// A client whose connection was dropped gets nothing.
			for (OtherPhone o : new OtherPhone[] { tom, ann })
				if (o.conn != null)
					assertArrayEquals(new byte[] { BluetoothManager.pass, 'p' }, o.receive());
		} else {
			OtherPhone mover = phone(p.tour()), other = mover == tom ? ann : tom;
			mover.send(BluetoothManager.pass, (byte) 'p');
			message(6);
			if (other.conn != null)
				assertArrayEquals(new byte[] { BluetoothManager.pass, 'p' }, other.receive());
		}
		message(5);
		shows(p);
	}

	@Test
	public void playReachesTheOtherPhones() throws Exception {
		a.commandAction(Alert.DISMISS_COMMAND, a.affect);
		shows(p);
		assertEquals(p.tour() == p.moi, SoftKeys.has(p, "Validate"));
		firstWord();
		int after = p.tour();
		assertEquals(after == p.moi, SoftKeys.has(p, "Pass"));
		pass();
		assertEquals((after + 1) % 3, p.tour());

		int annIndex = p.indexOf("ann");
		// Dropping ann's connection makes the server tell tom which index was removed and take ann
		// out of the players.
		ann.conn.close();
		ann.conn = null;
		assertArrayEquals(new byte[] { BluetoothManager.delete, (byte) annIndex }, tom.receive());
		waitFor("ann removed", () -> p.joueurs.length == 2 && p.indexOf("ann") < 0);
		shows(p);

		if (p.tour() == p.moi)
			pass();
		int t = p.indexOf("tom"), sam = p.moi;
		// The S at (9,7) turns DE into DES, worth 4, and a move carries the running score.
		int tomScore = p.joueurs[t].Score + 4, samScore = p.joueurs[sam].Score;
		// An empty bag makes tom's move end the game.
		Piece.max = 0;
		tom.send(BluetoothManager.joue, OtherPhone.move(t, tomScore, 1, OtherPhone.tile(9, 7, 'S')));
		byte[] one = tom.receive(), two = tom.receive();
		// fin and sFinal may arrive in either order.
		byte[] fin = one[0] == BluetoothManager.fin ? one : two, last = fin == one ? two : one;
		int rest = fin[1];
		// fin carries sam's rack value and sam's index; sFinal gives that value to tom, so tom
		// gains it and sam loses it.
		assertArrayEquals(new byte[] { BluetoothManager.fin, (byte) rest, (byte) sam }, fin);
		assertTrue(rest > 0);
		assertArrayEquals(new byte[] { BluetoothManager.sFinal, (byte) rest, (byte) t }, last);
		shows(a.affect);
		assertTrue(a.affect.getString(), a.affect.getString().contains("tom : " + (tomScore + rest)));
		assertTrue(a.affect.getString(), a.affect.getString().contains("sam : " + (samScore - rest)));

		OtherPhone.quit(a, p);
		assertThrows(ExecutionException.class, tom::receive);
		tom.conn.close();
	}

	@Test
	public void serverCancelClosesTheConnections() throws Exception {
		// The manager kept from the first test still shows its form after the earlier quit.
		SoftKeys.press(a.form, "Ok");
		Form wait = waiting(null);
		tom.connect(game);
		waitFor("tom connected", () -> a.connects.size() == 1);
		SoftKeys.press(wait, "Cancel");
		shows(a.form);
		assertNull(a.joueurServer);
		// Cancel closes the connections already made, before any name was sent.
		assertThrows(ExecutionException.class, tom::receive);
		tom.conn.close();
	}

	@Test
	public void theNextGameOnTheSameServerEndsToo() throws Exception {
		SoftKeys.press(a.form, "Ok");
		Form wait = waiting(null);
		tom.connect(game);
		tom.send(BluetoothManager.client_conn, "tom".getBytes());
		waitFor("tom listed", () -> wait.size() == 2);
		SoftKeys.press(wait, "Start");
		p = a.plat;
		assertEquals(BluetoothManager.debut, tom.receive()[0]);
		a.commandAction(Alert.DISMISS_COMMAND, a.affect);
		shows(p);
		if (p.tour() == p.moi)
			pass();
		// With the bag empty, tom's move ends this second game too.
		Piece.max = 0;
		tom.send(BluetoothManager.joue, OtherPhone.move(p.indexOf("tom"), 2, 1, OtherPhone.tile(7, 7, 'S')));
		byte[] one = tom.receive(), two = tom.receive();
		assertEquals(BluetoothManager.sFinal, one[0] == BluetoothManager.fin ? two[0] : one[0]);
		shows(a.affect);
		assertEquals("End of Game", a.affect.getTitle());
		OtherPhone.quit(a, p);
		tom.conn.close();
	}
}
