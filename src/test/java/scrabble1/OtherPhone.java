package scrabble1;

import static scrabble.Phone.*;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.SoftKeys;

import com.intel.bluetooth.BlueCoveImpl;

import scrabble.Display2;

/** Test helper: the other phone, a device of its own on the emulated stack, speaking the game's messages. */
class OtherPhone {

	/** before the game touches Bluetooth: this process serves the emulated radio, as the first phone does, and
	 * the game's device is the one of every thread without its own */
	static String gameDevice() throws Exception {
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		System.setProperty("bluecove.emu.rmiRegistryPort", "8091"); // not the port of phones started by hand
		// This process runs the emulator's RMI registry, which the other phones' stacks use as
		// well.
		System.setProperty("bluecove.emu.rmiRegistry", "true");
		BlueCoveImpl.useThreadLocalBluetoothStack();
		// Creates this thread's device, the game's, which the next line makes the default for
		// every thread without its own.
		String address = LocalDevice.getLocalDevice().getBluetoothAddress();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		return address;
	}

	Object stack;
	/**
	 * Each pool thread binds to this phone's stack first, so work sent through run() or threads
	 * uses this phone's device, not the game's.
	 */
	final ExecutorService threads = Executors.newCachedThreadPool(r -> new Thread(() -> {
		BlueCoveImpl.setThreadBluetoothStackID(stack);
		r.run();
	}));
	LocalDevice device;
	L2CAPConnection conn;

	OtherPhone() throws Exception {
		// A new thread, so the stack made here is not bound to the caller, which keeps the game's
		// device.
		Thread t = new Thread(() -> {
			BlueCoveImpl.useThreadLocalBluetoothStack();
			try {
				device = LocalDevice.getLocalDevice();
				stack = BlueCoveImpl.getThreadBluetoothStackID();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		// join makes device and stack set before the constructor returns.
		t.join();
	}

	<T> T run(Callable<T> c) throws Exception {
		// A missing message fails after 40 s instead of hanging; an exception in c comes back as
		// ExecutionException.
		return threads.submit(c).get(40, TimeUnit.SECONDS);
	}

	/** finds the game's service on its device, as the game's client does, and connects */
	void connect(String address) throws Exception {
		conn = run(() -> {
			ServiceRecord[] found = new ServiceRecord[1];
			CountDownLatch done = new CountDownLatch(1);
			device.getDiscoveryAgent().searchServices(null, new UUID[] { new UUID(BluetoothManager.MY_SERVICE_NUMBER, false) },
					new RemoteDevice(address) {
					}, new DiscoveryListener() {
						public void servicesDiscovered(int id, ServiceRecord[] records) {
							// Only the first record found is kept.
							found[0] = records[0];
						}

						public void serviceSearchCompleted(int id, int code) {
							done.countDown();
						}

						public void deviceDiscovered(RemoteDevice d, DeviceClass c) {
						}

						public void inquiryCompleted(int type) {
						}
					});
			// Waits until the search completes, however it ended.
			done.await();
			return (L2CAPConnection) Connector.open(found[0].getConnectionURL(0, false));
		});
	}

	/** a message as BluetoothManager.sendData frames it: its length, its step, its data */
	void send(byte step, byte... data) throws Exception {
		byte[] b = new byte[data.length + 2];
		// The length counts itself and the step: two data bytes give 4, step, d1, d2.
		b[0] = (byte) b.length;
		b[1] = step;
		System.arraycopy(data, 0, b, 2, data.length);
		conn.send(b);
	}

	/** the next message: its step, then its data */
	byte[] receive() throws Exception {
		return run(() -> {
			byte[] b = new byte[conn.getReceiveMTU()];
			conn.receive(b);
			// b[0] - 1 drops only the length byte: a frame of length 4 gives the step and 2 data
			// bytes.
			byte[] m = new byte[b[0] - 1];
			System.arraycopy(b, 1, m, 0, m.length);
			return m;
		});
	}

	/** after Quit: the Connection form, or before it the alert of the reader that saw the connection end */
	static void connectionForm(BluetoothManager a) throws Exception {
		// The reader may see the link end first, and its alert then shows before the form.
		waitFor("the Connection form", () -> current() == a.form
				|| current() instanceof Alert && ((Alert) current()).getString().equals("No Players connected."));
	}

	/** the final scores dismissed, then Quit and Yes: the Connection form */
	static void quit(BluetoothManager a, Display2 p) throws Exception {
		a.commandAction(Alert.DISMISS_COMMAND, a.affect);
		shows(p);
		SoftKeys.press(p, "Quit");
		SoftKeys.press(shown(Alert.class), "Yes");
		connectionForm(a);
	}

	static String tile(int x, int y, char c) {
		// Three chars per tile: x, y, letter.
		return "" + (char) x + (char) y + c;
	}

	/** a move as Message sends it: each tile (a blank behind '.'), the player, the score in two 7-bit bytes, 1 if the rack is empty */
	static byte[] move(int player, int score, int end, String tiles) {
		byte[] m = new byte[tiles.length() + 4];
		for (int i = 0; i < tiles.length(); i++)
			m[i] = (byte) tiles.charAt(i);
		m[m.length - 4] = (byte) player;
		// Scores up to 16383 fit in two 7-bit bytes: 200 gives 1 and 72.
		m[m.length - 3] = (byte) (score >> 7);
		m[m.length - 2] = (byte) (score & 127);
		m[m.length - 1] = (byte) end;
		return m;
	}
}
