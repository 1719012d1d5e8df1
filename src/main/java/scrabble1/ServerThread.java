/*
 * Runs a Bluetooth L2CAP server on its own thread. It makes the device discoverable, opens a
 * notifier and shows a waiting screen whose commands go to the parent manager. It then accepts
 * clients and hands each to the parent until the parent's started flag is set. close() shuts every
 * connection in the parent's connects table and the notifier, then reports the disconnect to the
 * parent.
 */
package scrabble1;

import java.io.IOException;
import java.util.Enumeration;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class ServerThread extends Thread {
	BluetoothManager parent;
	private L2CAPConnection conn = null;
	L2CAPConnectionNotifier server = null;
	private String name;
	String url;
	Form attenteClient;

	public ServerThread(BluetoothManager midlet, String name) {
		parent = midlet;
		parent.clientMode = false;
		this.name = name;
		// The constructor starts the thread itself, so run begins as soon as the object exists,
		// with clientMode already false.
		start();
	}

	public void run() {
		try {
			LocalDevice local = LocalDevice.getLocalDevice();
			local.setDiscoverable(DiscoveryAgent.GIAC);

			server = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:" + BluetoothManager.MY_SERVICE_NUMBER + ";TransmitMTU=672");
			attenteClient = new Form("");
			attenteClient.setCommandListener(parent);
			attenteClient.append(new Gauge("Awaiting clients...", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));

			attenteClient.addCommand(parent.closeServer);
			attenteClient.addCommand(parent.start);

			BluetoothManager.display.setCurrent(attenteClient);

			// Accept clients until the game has been started
			while (!parent.started) {
				conn = null;
				try {
					// This blocks until a client connects, so started is only checked again after
					// each connection.
					conn = server.acceptAndOpen();
					// If the game started while the accept was blocked, the late client is closed
					// instead of being registered.
					if (parent.started) {
						conn.close();
					} else {

						parent.record = local.getRecord(server);

						parent.setStateConnected(conn);
					}
				} catch (Exception e) {
					parent.printString("IOException: " + e.getMessage());
					// Any failure while accepting or registering ends the accept loop and closes
					// every connection.
					close();
					return;
				}
			}
		} catch (Exception e) {
			parent.printString("Exception: 1" + e);
			close();
		}
	}

	public void close() {
		if (parent.connects.size() > 0) {
			try {
				Enumeration e = parent.connects.keys();
				while (e.hasMoreElements()) {
					// The keys of connects are taken to be connections, and the conn field is
					// reused for each one.
					conn = (L2CAPConnection) e.nextElement();
					conn.close();
				}
			} catch (IOException e) {
			}
		}
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
			}
		}
		conn = null;
		server = null;

		parent.setStateDisconnect();
	}
}
