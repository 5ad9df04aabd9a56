/*
 * Runs FacileMain.main on a daemon thread, starting from a deleted facile.ini, and checks that the
 * Italian intro page appears. The test then changes the language through the menu and the dialog,
 * and expects the English intro page. It also checks that facile.ini now holds a language that a
 * fresh FacileApp reads back as English. versionOnTop checks on both pages that the version label
 * is not covered by the page background.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/**
 * Start and language change, through FacileMain itself.
 */
public class FacileMainTest {

	@After
	public void close() {
		Gui.disposeAll();
	}

	/** The version label is the one painted at its place, above the page's background. */
	private static void versionOnTop() {
		Gui.edt(() -> {
			JLabel v = Gui.any(JLabel.class, "VERSIONE 1.0.0");
			// getComponentAt returns the topmost child at a point, so this passes only if the
			// background image is not painted over the label there.
			assertSame(v, v.getParent().getComponentAt(v.getX() + 1, v.getY() + 1));
			return null;
		});
	}

	@Test
	public void startsInItalianAndReopensInTheLanguageChosen() {
		new File("facile.ini").delete();
		Thread main = new Thread(() -> FacileMain.main(new String[0]));
		// Made a daemon so the main loop, which may never return, cannot keep the test JVM alive.
		main.setDaemon(true);
		main.start();
		Gui.waitFor("the Italian intro page", () -> Gui.any(JLabel.class, "PREMERE AVANTI PER CONTINUARE") != null);
		assertTrue(Gui.enabled("AVANTI"));
		versionOnTop();

		Gui.click("Selezione Lingua...");
		Gui.click("CAMBIA LINGUA");
		Gui.waitFor("the English intro page", () -> Gui.any(JLabel.class, "PUSH NEXT TO CONTINUE") != null);
		assertTrue(Gui.enabled("NEXT"));
		versionOnTop();

		FacileApp next = new FacileApp();
		next.loadAppIni();
		assertEquals(FacileLangEnum.FacileLangEN, next.lang);
	}
}
