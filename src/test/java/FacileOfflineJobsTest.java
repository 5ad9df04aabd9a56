/*
 * Drives the wizard's offline path as a user would, clicking buttons by their visible text and
 * answering dialogs and file choosers through Gui. Both window threads share one FacileApp, so
 * after NEXT a test can read what the page saved from fapp.param. shown() reads the current page's
 * fields through savePage on the event thread, and values() joins any FacileParam's eight ini
 * strings into one comma line, so whole configurations compare as one string. Each test starts
 * from a freshly opened window, because close() disposes every frame and dialog afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs that need no device, clicked through FacileWinEN or FacileWinIT as FacileMain opens them.
 */
public class FacileOfflineJobsTest {

	/**
	 * Gives each test its own directory for .cfg files, deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final FacileApp fapp = new FacileApp();
	private final FacileWinThreadEN en = new FacileWinThreadEN(fapp);
	private final FacileWinThreadIT it = new FacileWinThreadIT(fapp);

	@After
	public void close() {
		Gui.disposeAll();
	}

	/**
	 * Lands on the offline menu, whose buttons include LOAD CONFIGURATION FROM FILE.
	 */
	private void offlineEN() {
		Gui.open(en);
		Gui.click("NEXT");
		Gui.click("NO CONNECTION (OFFLINE)");
	}

	private void offlineIT() {
		Gui.open(it);
		Gui.click("AVANTI");
		Gui.click("NESSUNA CONNESSIONE (OFFLINE)");
	}

	/**
	 * Field order follows the getters, so "20.0,20.0,6000,6000,17,3,0,1" is input start and end,
	 * output start and end, then the four Modbus settings.
	 */
	static String values(FacileParam p) {
		return String.join(",", p.getIniInSS(), p.getIniInSE(), p.getIniOutSS(), p.getIniOutSE(),
				p.getIniMBaddr(), p.getIniMBbaud(), p.getIniMBparity(), p.getIniMBdelay());
	}

	/** What the configuration page shows, read as NEXT reads it. */
	static String shown() {
		FacileParam p = new FacileParam();
		// Swing components are read on the event thread. A page that is not the EN one is cast to
		// the IT page.
		Gui.edt(() -> {
			Object page = Gui.page();
			if (page instanceof FacileCfg1EN) ((FacileCfg1EN) page).savePage(p);
			else ((FacileCfg1IT) page).savePage(p);
			return null;
		});
		return values(p);
	}

	@Test
	public void navigateMovesBetweenThePages() {
		Gui.open(en);
		Gui.click("NEXT");
		assertTrue(Gui.showing("CONNECTION BY RS485 CABLE"));
		Gui.click("BACK");
		assertTrue(Gui.showing("PUSH NEXT TO CONTINUE"));
		Gui.click("NEXT");
		Gui.click("CONNECTION BY RS485 CABLE");
		assertTrue(Gui.showing("SETUP THE DIP-SWITCH AS SHOWN ON THE IMAGE, SWITCH OFF AND ON THE DEVICE AND PUSH NEXT TO CONTINUE"));
		Gui.click("BACK");
		Gui.click("NO CONNECTION (OFFLINE)");
		assertTrue(Gui.showing("LOAD CONFIGURATION FROM FILE"));
		Gui.click("BACK");
		assertTrue(Gui.showing("NO CONNECTION (OFFLINE)"));
		Gui.click("GO TO STARTING PAGE");
		assertTrue(Gui.showing("PUSH NEXT TO CONTINUE"));
		// On the starting page the button that leads there is disabled.
		assertFalse(Gui.enabled("GO TO STARTING PAGE"));
	}

	@Test
	public void offlineDisablesTheDeviceButtons() {
		offlineIT();
		assertFalse(Gui.enabled("CARICA CONFIGURAZIONE DAL DISPOSITIVO"));
		assertFalse(Gui.enabled("CONNESSIONE AL DISPOSITIVO PER VISUALIZZARE LE MISURE IN TEMPO REALE"));
		assertTrue(Gui.enabled("CARICA CONFIGURAZIONE DA FILE"));
		Gui.click("NUOVA CONFIGURAZIONE DA PARAMETRI DI DEFAULT");
		Gui.click("AVANTI");
		assertFalse(Gui.enabled("INVIA E TESTA LA CONFIGURAZIONE DEL DISPOSITIVO"));
		assertTrue(Gui.enabled("SALVA CONFIGURAZIONE SU FILE"));
	}

	@Test
	public void defaultParametersAndFactoryDefaultGiveTheSameFactorySettings() {
		FacileParam factory = new FacileParam();
		factory.setFactoryDefault();
		offlineEN();
		Gui.click("NEW CONFIGURATION FROM DEFAULT PARAMETERS");
		assertEquals(values(factory), shown());
		// The factory baud is held as the string "3".
		assertEquals("3", factory.getIniMBbaud());
		FacileCfg1EN cfg = (FacileCfg1EN) Gui.page();
		// Moves every field off its factory value, so the equality after FACTORY DEFAULT shows
		// that each field was reset.
		Gui.edt(() -> {
			cfg.getNumInSS().setValue(-20f);
			cfg.getNumInSE().setValue(10f);
			cfg.getNumOutSS().setValue(100);
			cfg.getNumOutSE().setValue(200);
			cfg.getNumMBaddr().setValue(9);
			cfg.getCmbMBbaud().setSelectedIndex(0);
			cfg.getCmbMBparity().setSelectedIndex(2);
			cfg.getNumMBdelay().setValue(7);
			return null;
		});
		Gui.click("FACTORY DEFAULT");
		assertEquals(values(factory), shown());
	}

	@Test
	public void editingKeepsEachRangeOrderedAndNextKeepsTheEdits() {
		offlineIT();
		Gui.click("NUOVA CONFIGURAZIONE DA PARAMETRI DI DEFAULT");
		FacileCfg1IT cfg = (FacileCfg1IT) Gui.page();
		// In each pair the value set second is the one that gives way. inSS 30 drops to inSE 20,
		// and outSE 5000 rises to outSS 6000. Address 17 and the factory "3,0,1" come through
		// unchanged.
		Gui.edt(() -> {
			cfg.getNumInSE().setValue(20f);
			cfg.getNumInSS().setValue(30f);
			cfg.getNumOutSS().setValue(6000);
			cfg.getNumOutSE().setValue(5000);
			cfg.getNumMBaddr().setValue(17);
			return null;
		});
		Gui.click("AVANTI");
		assertTrue(Gui.showing("SALVA CONFIGURAZIONE SU FILE"));
		assertEquals("20.0,20.0,6000,6000,17,3,0,1", values(fapp.param));
	}

	@Test
	public void loadingAFileShowsItsValuesOrTheError() throws Exception {
		File cfg = tmp.newFile("plant.cfg");
		// One key=value line for each of the eight fields.
		Files.writeString(cfg.toPath(), "inSS=-10.0\ninSE=40.0\noutSS=100\noutSE=20000\nmbAddr=7\nmbBaud=5\nmbParity=2\nmbDelay=4\n");
		File bad = tmp.newFile("notes.cfg");
		Files.writeString(bad.toPath(), "inSS=1.0\nthis is not a configuration\n");
		offlineEN();
		Gui.click("LOAD CONFIGURATION FROM FILE");
		Gui.choose(cfg);
		// the output end is out of range, so it opens at its factory value
		assertEquals("-10.0,40.0,100,10000,7,5,2,4", shown());
		Gui.click("BACK");
		Gui.click("LOAD CONFIGURATION FROM FILE");
		// A missing file gives an error dialog, and CONTINUE returns to the same menu, so the load
		// button can be clicked again.
		Gui.choose(new File(tmp.getRoot(), "missing.cfg"));
		assertEquals("ERROR : FILE NOT EXISTING", Gui.answer("CONTINUE"));
		Gui.click("LOAD CONFIGURATION FROM FILE");
		Gui.choose(bad);
		assertEquals("ERROR : FORMAT NOT VALID", Gui.answer("CONTINUE"));
		// Neither failed load touched fapp.param, so it still holds the first file's values.
		assertEquals("-10.0,40.0,100,10000,7,5,2,4", values(fapp.param));
	}

	@Test
	public void savingAddsTheExtensionAndOverwritesOnlyOnConfirm() throws Exception {
		offlineIT();
		Gui.click("NUOVA CONFIGURAZIONE DA PARAMETRI DI DEFAULT");
		Gui.edt(() -> {
			((FacileCfg1IT) Gui.page()).getNumMBaddr().setValue(17);
			return null;
		});
		Gui.click("AVANTI");
		Gui.click("SALVA CONFIGURAZIONE SU FILE");
		// Named without an extension, and written as impianto.cfg. Reading it back through a
		// separate FacileApp checks that every field survives the round trip.
		Gui.choose(new File(tmp.getRoot(), "impianto"));
		File saved = new File(tmp.getRoot(), "impianto.cfg");
		FacileApp back = new FacileApp();
		assertTrue(back.loadCfg(saved.getPath()));
		assertEquals(values(fapp.param), values(back.param));

		// Saving address 18 over the same file asks first. ANNULLA leaves 17 on disk, and CONFERMA
		// writes 18.
		Gui.click("INDIETRO");
		Gui.edt(() -> {
			((FacileCfg1IT) Gui.page()).getNumMBaddr().setValue(18);
			return null;
		});
		Gui.click("AVANTI");
		Gui.click("SALVA CONFIGURAZIONE SU FILE");
		Gui.choose(saved);
		assertEquals("SOVRASCRIVERE IL FILE ESISTENTE?", Gui.answer("ANNULLA"));
		assertTrue(back.loadCfg(saved.getPath()));
		assertEquals(17, back.param.mbAddr);
		Gui.click("SALVA CONFIGURAZIONE SU FILE");
		Gui.choose(saved);
		Gui.answer("CONFERMA");
		assertTrue(back.loadCfg(saved.getPath()));
		assertEquals(18, back.param.mbAddr);
	}

	@Test
	public void goBackFromTheSaveSendMenuOpensTheLoadTestMenu() {
		offlineEN();
		Gui.click("NEW CONFIGURATION FROM DEFAULT PARAMETERS");
		Gui.click("NEXT");
		Gui.click("GO BACK TO STARTING CONFIGURATION PAGE");
		assertTrue(Gui.showing("LOAD CONFIGURATION FROM FILE"));
	}

	@Test
	public void quitAsksFirstAndOnlyTheFirstOptionQuits() {
		Gui.open(it);
		Gui.click("ESCI");
		assertEquals("SICURI DI USCIRE DALL'APPLICAZIONE?", Gui.answer("NO"));
		// The menu item asks the same question, and NO again leaves the application running.
		Gui.click("Esci...");
		Gui.answer("NO");
		assertFalse(it.ended);
		// The window close is posted with invokeLater, so the confirmation it opens blocks the
		// event thread rather than the test thread.
		Window w = Gui.edt(() -> SwingUtilities.getWindowAncestor(Gui.any(AbstractButton.class, "ESCI")));
		SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		Gui.answer("SI");
		assertTrue(it.ended);
		// Quitting does not ask for a language change, and the wizard window is gone.
		assertFalse(it.changeLang);
		assertFalse(Gui.showing("AVANTI"));
	}
}
