/*
 * Stand-in for the phone's own behaviour (host adapter, not part of the game). While a Canvas is current,
 * a text field's listener left behind by the screen before it is dropped, so the canvas gets every key;
 * a soft key on a full-screen canvas opens MicroEmulator's command menu, as the soft keys of the phones
 * the game was made for do. Every other key goes on as in J2SEInputMethod.
 */
package host;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

public class FullScreenInputMethod extends J2SEInputMethod {

	public void buttonPressed(J2SEButton button, char keyChar) {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		if (access != null && access.getDisplayAccess() != null
				&& access.getDisplayAccess().getCurrent() instanceof Canvas) {
			inputMethodListener = null;
			if (button instanceof SoftButton && DeviceFactory.getDevice().getDeviceDisplay().isFullScreenMode()) {
				CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
				return;
			}
		}
		super.buttonPressed(button, keyChar);
	}
}
