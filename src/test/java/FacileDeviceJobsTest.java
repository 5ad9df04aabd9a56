/*
 * Drives the Italian and English windows against a device process on Gui.PORT, then checks each
 * device job: listing ports, connecting, loading the configuration, sending it and the live test
 * page. Each test that needs the device starts it with Gui.device, passing --current to set the
 * reading that the test page should show. link gives a test its own FacileApp that reads or writes
 * registers directly, so device state can be set up or checked around the GUI steps. The last
 * tests cover the frame checks in modbus_transaction: CRC, exception replies and timeouts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

/**
 * The device jobs, clicked through the windows against the stand-in in stubs/, and the Modbus frame
 * checks that they rest on.
 */
public class FacileDeviceJobsTest {

	private final FacileApp fapp = new FacileApp();
	private Process dev;

	/**
	 * Runs after every test, even a failed one, so no window or device process carries over into
	 * the next test; dev is still null here when a test never started the device or has already
	 * stopped it.
	 */
	@After
	public void close() throws Exception {
		Gui.disposeAll();
		Gui.stop(dev);
	}

	/**
	 * In both languages, next, then the cable option, then next again lands on the manual port
	 * page.
	 */
	private void toPortPage(String next, String cable) {
		Gui.click(next);
		Gui.click(cable);
		Gui.click(next);
	}

	private static void select(String port) {
		Gui.edt(() -> {
			JComboBox<?> c = Gui.any(JComboBox.class, null);
			c.setSelectedItem(port);
			// Forcing index -1 makes sure no port is selected at all, so the connect attempt sees
			// no port.
			if (port == null) c.setSelectedIndex(-1);
			return null;
		});
	}

	/**
	 * Ends on the load/test menu with the device connected, once the result dialog has been
	 * answered.
	 */
	private void connectEN() {
		Gui.open(new FacileWinThreadEN(fapp));
		toPortPage("NEXT", "CONNECTION BY RS485 CABLE");
		select(Gui.PORT);
		Gui.click("START CONNECTION TO THE DEVICE");
		assertEquals("DEVICE CONNECTED", Gui.answer("CONTINUE"));
	}

	private void connectIT() {
		Gui.open(new FacileWinThreadIT(fapp));
		toPortPage("AVANTI", "CONNESSIONE VIA CAVO RS485");
		select(Gui.PORT);
		Gui.click("AVVIA CONNESSIONE AL DISPOSITIVO");
		assertEquals("DISPOSITIVO CONNESSO", Gui.answer("CONTINUA"));
	}

	/** A FacileApp of the test's own on the stand-in's port, at the address given. */
	private static FacileApp link(int address) {
		FacileApp a = new FacileApp();
		a.modbusAddr = address;
		// checkConnected stores the port and closes it again, so modbus_open has to follow to
		// leave the port open; the caller then owns modbus_close.
		assertTrue(a.checkConnected(Gui.PORT));
		assertTrue(a.modbus_open());
		return a;
	}

	@Test
	public void thePortPageListsThePortsAndUpdateListsThemAgain() throws Exception {
		Gui.open(new FacileWinThreadEN(fapp));
		toPortPage("NEXT", "CONNECTION BY RS485 CABLE");
		// The port does not exist before the device process starts, so it can only appear if
		// UPDATE rescans the ports rather than keeping the first list.
		assertFalse(ports().contains(Gui.PORT));
		dev = Gui.device();
		Gui.click("UPDATE");
		assertTrue(ports().contains(Gui.PORT));
	}

	private static List<Object> ports() {
		return Gui.edt(() -> {
			JComboBox<?> c = Gui.any(JComboBox.class, null);
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < c.getItemCount(); i++) l.add(c.getItemAt(i));
			return l;
		});
	}

	@Test
	public void connectFindsTheDeviceOrGivesTheError() throws Exception {
		dev = Gui.device();
		// Built directly rather than through Gui.open so the test holds the window and can call
		// executeEvent on it.
		FacileWinIT win = Gui.edt(() -> new FacileWinIT(fapp, new FacileWinThreadIT(fapp)));
		Gui.edt(() -> {
			win.facileShow();
			return null;
		});
		Gui.click("AVANTI");
		Gui.click("NESSUNA CONNESSIONE (OFFLINE)");
		// the port page reached through its own event, not through NEXT
		Gui.edt(() -> {
			win.executeEvent(FacileEventsEnum.FacileEvRicercaManuale);
			return null;
		});
		// Three attempts in order: with no port selected, then with the device frozen so it times
		// out, and both give the error; only after unfreezing does the connection succeed.
		select(null);
		Gui.click("AVVIA CONNESSIONE AL DISPOSITIVO");
		assertEquals("ERRORE: DISPOSITIVO NON CONNESSO", Gui.answer("CONTINUA"));
		select(Gui.PORT);
		Gui.freeze(dev, true);
		Gui.click("AVVIA CONNESSIONE AL DISPOSITIVO");
		assertEquals("ERRORE: DISPOSITIVO NON CONNESSO", Gui.answer("CONTINUA"));
		Gui.freeze(dev, false);
		Gui.click("AVVIA CONNESSIONE AL DISPOSITIVO");
		assertEquals("DISPOSITIVO CONNESSO", Gui.answer("CONTINUA"));
		// Starting offline had disabled these device buttons; a successful connection must enable
		// them again.
		assertTrue(Gui.enabled("CARICA CONFIGURAZIONE DAL DISPOSITIVO"));
		assertTrue(Gui.enabled("CONNESSIONE AL DISPOSITIVO PER VISUALIZZARE LE MISURE IN TEMPO REALE"));
	}

	@Test
	public void loadFromDeviceShowsTheDeviceConfiguration() throws Exception {
		dev = Gui.device();
		FacileApp a = link(1);
		// These are registers from address 2. The floats -5 and 25 go low word first at indices 4
		// to 7. The shown string lists the two floats, then 1000 and 9000, then indices 0, 2, 3
		// and 1 (9, 6, 1, 3).
		int[] v = {9, 3, 6, 1, 0, 0, 0, 0, 1000, 9000};
		a.float_to_modbus_lsw(v, 4, -5f);
		a.float_to_modbus_lsw(v, 6, 25f);
		assertNotNull(a.modbus_write_multiple_register(2, v));
		a.modbus_close();

		connectEN();
		Gui.click("LOAD CONFIGURATION FROM DEVICE");
		assertEquals("CONFIGURATION READ FROM THE DEVICE", Gui.answer("CONTINUA"));
		assertEquals("-5.0,25.0,1000,9000,9,6,1,3", FacileOfflineJobsTest.shown());
	}

	@Test
	public void sendWritesTheConfigurationAndTheTestPageTalksAtTheNewAddress() throws Exception {
		// With --current 10, the test page reached after sending has to show 10.000.
		dev = Gui.device("--current", "10");
		connectIT();
		Gui.click("NUOVA CONFIGURAZIONE DA PARAMETRI DI DEFAULT");
		FacileCfg1IT cfg = (FacileCfg1IT) Gui.page();
		Gui.edt(() -> {
			cfg.getNumMBaddr().setValue(5);
			cfg.getNumInSS().setValue(-10f);
			cfg.getNumOutSE().setValue(5000);
			cfg.getNumMBdelay().setValue(2);
			return null;
		});
		Gui.click("AVANTI");
		Gui.click("INVIA E TESTA LA CONFIGURAZIONE DEL DISPOSITIVO");
		assertEquals("CONFIGURAZIONE IMPOSTATA SUL DISPOSITIVO : PER RENDERE EFFETTIVE LE MODIFICHE IMPOSTARE IL DIP-SWITCH A TUTTI ZERI",
				Gui.answer("CONTINUA"));
		FacileTestIT test = (FacileTestIT) Gui.page();
		Gui.waitFor("the current", () -> test.getLblCurr().getText().equals(String.format("%.3f", 10f)));
		Gui.click("INDIETRO");

		// After the send, the device answers at the new address 5, so this read only works if the
		// address was written.
		FacileApp a = link(5);
		// Registers 2 to 12 as expected after the send: 5 at index 0, 5000 at index 9 and 2 at
		// index 10 as set on the page, -10 at 4 to 5 and 50 at 6 to 7 as floats, and the defaults
		// elsewhere.
		int[] want = {5, 2, 3, 0, 0, 0, 0, 0, 0, 5000, 2};
		a.float_to_modbus_lsw(want, 4, -10f);
		a.float_to_modbus_lsw(want, 6, 50f);
		assertArrayEquals(want, a.modbus_read_holding_register(2, 11));
		a.modbus_close();
	}

	@Test
	public void theTestPageShowsTheMeasuresAndTheNoCommunicationState() throws Exception {
		dev = Gui.device("--current", "60");
		connectEN();
		Gui.click("CONNECTION TO THE DEVICE TO SHOW REAL TIME MEASURES");
		FacileTestEN test = (FacileTestEN) Gui.page();
		Gui.waitFor("the current", () -> test.getLblCurr().getText().equals(String.format("%.3f", 60f)));
		Gui.waitFor("the progress bar", () -> test.getPBar().getValue() > 20);
		Gui.edt(() -> {
			assertEquals("10000", test.getLblVout().getText());
			assertEquals(Color.RED, test.getPnlOverrange().getBackground());
			assertEquals(Color.GREEN, test.getPnlUnderrange().getBackground());
			assertEquals(Color.GREEN, test.getPnlErrCfg().getBackground());
			assertEquals(Color.GREEN, test.getPnlErrTar().getBackground());
			assertEquals("2400 Baud NONE 8bit 1stopbit Delay=1", test.getLblComm().getText());
			return null;
		});
		// Stopping the device while the page polls has to turn the current label red. dev is
		// cleared so that close does not stop the device a second time.
		Gui.stop(dev);
		dev = null;
		Gui.waitFor("the no-communication state", () -> test.getLblCurr().getBackground().equals(Color.RED));
		Gui.click("BACK");
	}

	/** A peer that answers the first request with the frame given, in hex. */
	private static boolean probeAgainst(String replyHex) throws Exception {
		// The Python peer opens a raw pseudo-terminal and links it at /dev/Gui.PORT, then prints
		// ready. It reads one request, writes back the given bytes, and then waits on stdin until
		// it is destroyed.
		String peer = "import os,pty,sys,tty\n"
				+ "m,s=pty.openpty(); tty.setraw(s); os.symlink(os.ttyname(s), sys.argv[1]); print('ready', flush=True)\n"
				+ "os.read(m, 256); os.write(m, bytes.fromhex(sys.argv[2])); sys.stdin.read()\n";
		Process p = new ProcessBuilder("python3", "-c", peer, "/dev/" + Gui.PORT, replyHex).start();
		try {
			// Blocks until the peer prints ready, so the link exists before checkConnected opens
			// the port.
			p.getInputStream().read();
			FacileApp a = new FacileApp();
			a.modbusAddr = 1;
			return a.checkConnected(Gui.PORT);
		} finally {
			p.destroy();
			p.waitFor();
			// The link is removed so that the next probe or device can create it again.
			new File("/dev/" + Gui.PORT).delete();
		}
	}

	@Test
	public void aReplyIsTakenOnlyWithItsCrc() throws Exception {
		// The frame is address 01, function 03, byte count 02, register value 0001, then the CRC
		// with its low byte first. The second frame differs only in its last CRC byte and must be
		// rejected.
		assertTrue(probeAgainst("01030200017984"));
		assertFalse(probeAgainst("01030200017985"));
	}

	@Test
	public void anExceptionReplyOrNoReplyGivesNull() throws Exception {
		dev = Gui.device();
		FacileApp a = link(1);
		// Reading four registers from 62 gets an exception reply, and the read returns null
		// instead of values.
		assertNull(a.modbus_read_holding_register(62, 4));
		assertArrayEquals(new int[] {1, 1}, a.modbus_read_holding_register(2, 2));
		Gui.freeze(dev, true);
		// While frozen, the device does not answer within the 500 ms read timeout, so the same
		// read that just worked gives null.
		assertNull(a.modbus_read_holding_register(2, 2));
		Gui.freeze(dev, false);
		a.modbus_close();
	}
}
