import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Properties;

import com.fazecast.jSerialComm.SerialPort;

/**
 * State and services shared by both windows: the language kept in facile.ini, the configuration
 * and its .cfg files, the serial ports and the Modbus RTU link to the device.
 */
public class FacileApp {

	/**
	 * The constant's name is what facile.ini holds. A name that valueOf does not know falls back
	 * to this default in loadAppIni.
	 */
	public FacileLangEnum lang = FacileLangEnum.FacileLangIT;
	public boolean isOffline;
	public FacilePagesEnum ultimaPagina;
	public boolean ultimaPaginaValida;
	public FacileParam param = new FacileParam();
	/**
	 * Sent as the first byte of every frame, so only its low 8 bits count. A reply must carry the
	 * same byte back.
	 */
	public int modbusAddr;
	public int comBaud;      // index into BAUDS, the order of the configuration page's list
	public int comParity;    // 0 NONE, 1 ODD, 2 EVEN
	public int qiDelay;

	private static final String APP_INI = "facile.ini";
	private static final int[] BAUDS = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};
	/**
	 * PARITIES and SERIAL_PARITIES are both indexed by comParity, so their orders must stay the
	 * same.
	 */
	private static final String[] PARITIES = {"NONE", "ODD", "EVEN"};
	private static final int[] SERIAL_PARITIES = {SerialPort.NO_PARITY, SerialPort.ODD_PARITY, SerialPort.EVEN_PARITY};
	/**
	 * This is the blocking read limit for each part of a reply. A silent device makes the first
	 * read come back short after this long.
	 */
	private static final int TIMEOUT_MS = 500;

	private String comPort;
	private SerialPort port;

	/**
	 * Reads the language saved by the last change; a missing or unreadable file leaves the default.
	 */
	public void loadAppIni() {
		Properties p = new Properties();
		try (Reader r = new FileReader(APP_INI)) {
			p.load(r);
			lang = FacileLangEnum.valueOf(p.getProperty("lang", lang.name()));
		} catch (IOException | IllegalArgumentException e) { }
	}

	/**
	 * Write failures are dropped. The next start then reads whatever file was there before, or
	 * keeps the default.
	 */
	public void saveAppIni() {
		try (PrintWriter w = new PrintWriter(new FileWriter(APP_INI))) {
			w.println("lang=" + lang.name());
		} catch (IOException e) { }
	}

	/**
	 * Reads a .cfg file; false when it cannot be read or lacks a key, and then param is unchanged.
	 */
	public boolean loadCfg(String path) {
		Properties p = new Properties();
		try (Reader r = new FileReader(path)) {
			p.load(r);
		} catch (IOException e) {
			return false;
		}
		// All eight keys are checked before the first setter runs. That is what keeps a partial
		// file from changing param halfway.
		for (String k : new String[] {"inSS", "inSE", "outSS", "outSE", "mbAddr", "mbBaud", "mbParity", "mbDelay"}) {
			if (p.getProperty(k) == null) return false;
		}
		param.setIniInSS(p.getProperty("inSS"));
		param.setIniInSE(p.getProperty("inSE"));
		param.setIniOutSS(p.getProperty("outSS"));
		param.setIniOutSE(p.getProperty("outSE"));
		param.setIniMBaddr(p.getProperty("mbAddr"));
		param.setIniMBbaud(p.getProperty("mbBaud"));
		param.setIniMBparity(p.getProperty("mbParity"));
		param.setIniMBdelay(p.getProperty("mbDelay"));
		return true;
	}

	/**
	 * Writes the same eight keys that loadCfg requires.
	 */
	public boolean saveCfg(String path) {
		try (PrintWriter w = new PrintWriter(new FileWriter(path))) {
			w.println("inSS=" + param.getIniInSS());
			w.println("inSE=" + param.getIniInSE());
			w.println("outSS=" + param.getIniOutSS());
			w.println("outSE=" + param.getIniOutSE());
			w.println("mbAddr=" + param.getIniMBaddr());
			w.println("mbBaud=" + param.getIniMBbaud());
			w.println("mbParity=" + param.getIniMBparity());
			w.println("mbDelay=" + param.getIniMBdelay());
			// PrintWriter keeps write errors to itself. checkError, which also flushes, is what
			// reports them.
			return !w.checkError();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Gives system names, the form that checkConnected and getCommPort take. The array is empty
	 * when no port is found.
	 */
	public String[] facileGetCommPorts() {
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for (int i = 0; i < ports.length; i++) {
			names[i] = ports[i].getSystemPortName();
		}
		return names;
	}

	/**
	 * comBaud must be 0 to 7, or this throws. For example, 1 gives "2400".
	 */
	public String getBaudString() {
		return Integer.toString(BAUDS[comBaud]);
	}

	public String getParityString() {
		return PARITIES[comParity];
	}

	public String getDelayString() {
		return Integer.toString(qiDelay);
	}

	/**
	 * Stores f as IEEE-754 in two 16-bit registers, low word first at v[i].
	 */
	public void float_to_modbus_lsw(int[] v, int i, float f) {
		// Example: 25f has bits 0x41C80000, so v[i] = 0x0000 and v[i + 1] = 0x41C8.
		int bits = Float.floatToIntBits(f);
		v[i] = bits & 0xFFFF;
		v[i + 1] = (bits >>> 16) & 0xFFFF;
	}

	public float modbus_lsw_to_float(int[] v, int i) {
		// Each word is masked first, so a sign-extended register value cannot spill into the high
		// half.
		return Float.intBitsToFloat((v[i] & 0xFFFF) | ((v[i + 1] & 0xFFFF) << 16));
	}

	/**
	 * Remembers com as the port that modbus_open opens, then probes it with one register read.
	 */
	public boolean checkConnected(String com) {
		// comPort stays set even when the probe fails.
		comPort = com;
		boolean ok = modbus_open() && modbus_read_holding_register(2, 1) != null;
		// The port is closed again after the probe, so any later exchange needs modbus_open first.
		modbus_close();
		return ok;
	}

	public boolean modbus_open() {
		// With no port chosen, this fails without touching port.
		if (comPort == null || comPort.isEmpty()) return false;
		try {
			port = SerialPort.getCommPort(comPort);
		} catch (Exception e) {
			port = null;
			return false;
		}
		// The parameters are applied before openPort: 8 data bits, one stop bit, and the baud and
		// parity picked by the two indexes.
		port.setComPortParameters(BAUDS[comBaud], 8, SerialPort.ONE_STOP_BIT, SERIAL_PARITIES[comParity]);
		// Reads block for up to TIMEOUT_MS. The 0 sets no write timeout.
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, TIMEOUT_MS, 0);
		if (!port.openPort()) {
			port = null;
			return false;
		}
		return true;
	}

	public void modbus_close() {
		if (port != null) {
			port.closePort();
			port = null;
		}
	}

	/**
	 * Function 3: the count register values, or null.
	 */
	public int[] modbus_read_holding_register(int addr, int count) {
		// The reply is address, function, byte count, 2 * count data bytes and two CRC bytes. For
		// example, count 2 gives 9 bytes.
		byte[] reply = modbus_transaction(new byte[] {3, (byte) (addr >> 8), (byte) addr, (byte) (count >> 8), (byte) count}, 5 + 2 * count);
		// A byte count other than 2 * count means a reply of another shape. The values come back
		// unsigned, 0 to 65535.
		if (reply == null || (reply[2] & 0xFF) != 2 * count) return null;
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = ((reply[3 + 2 * i] & 0xFF) << 8) | (reply[4 + 2 * i] & 0xFF);
		}
		return values;
	}

	/**
	 * Function 6: the reply frame, or null.
	 */
	public byte[] modbus_write_single_register(int addr, int value) {
		// value is cut to its low 16 bits. The expected 8-byte reply echoes the request.
		return modbus_transaction(new byte[] {6, (byte) (addr >> 8), (byte) addr, (byte) (value >> 8), (byte) value}, 8);
	}

	/**
	 * Function 16: the reply frame, or null.
	 */
	public byte[] modbus_write_multiple_register(int addr, int[] values) {
		byte[] pdu = new byte[6 + 2 * values.length];
		pdu[0] = 16;
		pdu[1] = (byte) (addr >> 8);
		pdu[2] = (byte) addr;
		pdu[3] = (byte) (values.length >> 8);
		pdu[4] = (byte) values.length;
		// This byte only holds 2 * values.length up to 255 bytes, which means at most 127
		// registers.
		pdu[5] = (byte) (2 * values.length);
		for (int i = 0; i < values.length; i++) {
			pdu[6 + 2 * i] = (byte) (values[i] >> 8);
			pdu[7 + 2 * i] = (byte) values[i];
		}
		// The reply is address, function, start, quantity and CRC: 8 bytes.
		return modbus_transaction(pdu, 8);
	}

	/**
	 * Sends pdu to modbusAddr with its CRC and reads a replyLen-byte reply. Null on a timeout, an
	 * exception reply, or a wrong address, function or CRC.
	 */
	private byte[] modbus_transaction(byte[] pdu, int replyLen) {
		if (port == null) return null;
		// The request is one address byte, the pdu, then two CRC bytes.
		byte[] req = new byte[pdu.length + 3];
		req[0] = (byte) modbusAddr;
		System.arraycopy(pdu, 0, req, 1, pdu.length);
		int crc = crc16(req, req.length - 2);
		// The CRC goes low byte first, unlike the big-endian register fields.
		req[req.length - 2] = (byte) crc;
		req[req.length - 1] = (byte) (crc >> 8);
		// This drops bytes left from an earlier late reply, so they are not taken as this one.
		port.flushIOBuffers();
		if (port.writeBytes(req, req.length) != req.length) return null;
		// An exception reply is 5 bytes long, the shortest valid reply.
		byte[] reply = new byte[replyLen];
		if (port.readBytes(reply, 5) != 5) return null;
		// An exception reply has the top bit of its function byte set. It fails here, before the
		// rest of the reply is waited for.
		if (reply[0] != req[0] || reply[1] != req[1]) return null;
		// The rest of the reply is read in after the first 5 bytes.
		if (port.readBytes(reply, replyLen - 5, 5) != replyLen - 5) return null;
		crc = crc16(reply, replyLen - 2);
		if (reply[replyLen - 2] != (byte) crc || reply[replyLen - 1] != (byte) (crc >> 8)) return null;
		return reply;
	}

	private static int crc16(byte[] b, int len) {
		// This is the Modbus CRC-16: it starts at 0xFFFF and runs bit by bit with the reflected
		// polynomial 0xA001.
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			crc ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return crc;
	}
}
