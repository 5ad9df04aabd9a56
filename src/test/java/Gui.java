import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the wizard as a user does, clicking buttons by their text and answering the
 * modal dialogs and file choosers; starts and stops the device stand-in.
 */
class Gui {

	static final String PORT = "ttyFACILEtest";

	/**
	 * Runs the call on the event thread and returns its result; on that thread it calls directly,
	 * since invokeAndWait cannot be used from it.
	 */
	static <T> T edt(Callable<T> c) {
		AtomicReference<T> r = new AtomicReference<>();
		try {
			if (SwingUtilities.isEventDispatchThread()) return c.call();
			SwingUtilities.invokeAndWait(() -> {
				try {
					r.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r.get();
	}

	static void waitFor(String what, BooleanSupplier cond) {
		// The condition is checked on the event thread every 20 ms, for up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!edt(() -> cond.getAsBoolean())) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String text(Component c) {
		// Only buttons and labels have text; any other component reads as "" and never matches a
		// given text.
		String s = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
		return s == null ? "" : plain(s);
	}

	/** The text as it reads on screen, without its HTML tags. */
	static String plain(String s) {
		// Tags become spaces and runs of space collapse, so "<html>A<br>B</html>" reads "A B".
		return s.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	/** Opens a window as FacileMain does, through its window thread. */
	static void open(Runnable win) {
		edt(() -> {
			win.run();
			return null;
		});
	}

	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// Menu items do not show while their menu is closed, and a JMenu keeps them in its
			// popup menu, so the search goes there.
			if (type.isInstance(c) && (c.isShowing() || c instanceof JMenuItem) && (text == null || text(c).equals(text))) return type.cast(c);
			if (c instanceof Container) {
				T t = find(c instanceof JMenu ? ((JMenu) c).getPopupMenu() : (Container) c, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The first showing component of the type with this text, in any window. */
	static <T extends Component> T any(Class<T> type, String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				T t = find(w, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	static boolean showing(String text) {
		return edt(() -> any(Component.class, text) != null);
	}

	static boolean enabled(String text) {
		return edt(() -> any(AbstractButton.class, text).isEnabled());
	}

	/** Clicks as a user does: the click runs on the event thread, where a modal dialog may hold it. */
	static void click(String text) {
		waitFor(text, () -> any(AbstractButton.class, text) != null);
		AbstractButton b = edt(() -> any(AbstractButton.class, text));
		// invokeLater, not edt, since the click may open a modal dialog that blocks until
		// answered; the empty edt call then waits until the click has started.
		SwingUtilities.invokeLater(b::doClick);
		edt(() -> null);
	}

	/** Answers the showing option dialog with the option given, and returns its message. */
	static String answer(String option) {
		waitFor("a dialog", () -> any(JOptionPane.class, null) != null);
		String msg = edt(() -> plain(String.valueOf(any(JOptionPane.class, null).getMessage())));
		click(option);
		// Waiting for the close keeps the next lookup from finding the same dialog.
		waitFor("the dialog to close", () -> any(JOptionPane.class, null) == null);
		return msg;
	}

	/** Picks the file in the showing file chooser. */
	static void choose(File f) {
		waitFor("a file chooser", () -> any(JFileChooser.class, null) != null);
		edt(() -> {
			JFileChooser fc = any(JFileChooser.class, null);
			// approveSelection closes the chooser as a user's approval would.
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		});
		edt(() -> null);
	}

	/** The page shown in the wizard's panel. */
	static Component page() {
		return edt(() -> {
			for (Window w : Window.getWindows()) {
				// The page is the first child of the JPanel that is the frame's second component.
				if (w instanceof JFrame && w.isShowing()) return ((JPanel) ((JFrame) w).getContentPane().getComponent(1)).getComponent(0);
			}
			return null;
		});
	}

	static void disposeAll() {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog || w instanceof JFrame) w.dispose();
			}
			return null;
		});
	}

	/** Starts the device stand-in on /dev/PORT. */
	static Process device(String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		cmd[0] = "python3";
		cmd[1] = System.getProperty("facile.stub");
		cmd[2] = "--port";
		cmd[3] = "/dev/" + PORT;
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		return p;
	}

	static void stop(Process p) throws Exception {
		if (p == null) return;
		p.destroy();
		p.waitFor();
		// Removes the port file so the next start finds no leftover.
		new File("/dev/" + PORT).delete();
	}

	/** Freezes (or thaws) the stand-in: the port stays, the device answers nothing. */
	static void freeze(Process p, boolean on) throws Exception {
		// SIGSTOP and SIGCONT pause and resume the process without closing its port.
		new ProcessBuilder("kill", on ? "-STOP" : "-CONT", Long.toString(p.pid())).start().waitFor();
		// a request sent while frozen is answered late: let that reply come and go
		if (!on) Thread.sleep(200);
	}
}
