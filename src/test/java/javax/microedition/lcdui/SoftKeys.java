package javax.microedition.lcdui;

/** Test helper: presses a command of a screen by its label, as the phone's soft keys and menu do. */
public class SoftKeys {

	public static boolean has(Displayable screen, String label) {
		return find(screen, label) != null;
	}

	/**
	 * Throws an AssertionError naming the label and screen when no such command is present.
	 */
	public static void press(Displayable screen, String label) {
		Command c = find(screen, label);
		if (c == null)
			throw new AssertionError("no command " + label + " on " + screen);
		screen.getCommandListener().commandAction(c, screen);
	}

	/**
	 * Returns the first command whose label matches exactly, or null.
	 */
	static Command find(Displayable screen, String label) {
		for (Object c : screen.getCommands())
			if (((Command) c).getLabel().equals(label))
				return (Command) c;
		return null;
	}
}
