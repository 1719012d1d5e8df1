/*
 * Stand-in for the phone's own behaviour (host adapter, not part of the game): a MicroEmulator device,
 * the default one, whose input method gives a full-screen canvas its commands and its keys.
 * Selected with --device org/microemu/device/default/scrabble-device.xml.
 */
package host;

import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;

public class FullScreenDevice extends J2SEDevice {

	private final FullScreenInputMethod inputMethod = new FullScreenInputMethod();

	public InputMethod getInputMethod() {
		return inputMethod;
	}
}
