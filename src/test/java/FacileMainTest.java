import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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

	@Test
	public void startsInItalianAndReopensInTheLanguageChosen() {
		new File("facile.ini").delete();
		Thread main = new Thread(() -> FacileMain.main(new String[0]));
		main.setDaemon(true);
		main.start();
		Gui.waitFor("the Italian intro page", () -> Gui.any(javax.swing.JLabel.class, "PREMERE AVANTI PER CONTINUARE") != null);
		assertTrue(Gui.enabled("AVANTI"));

		Gui.click("Selezione Lingua...");
		Gui.click("CAMBIA LINGUA");
		Gui.waitFor("the English intro page", () -> Gui.any(javax.swing.JLabel.class, "PUSH NEXT TO CONTINUE") != null);
		assertTrue(Gui.enabled("NEXT"));

		FacileApp next = new FacileApp();
		next.loadAppIni();
		assertEquals(FacileLangEnum.FacileLangEN, next.lang);
	}
}
