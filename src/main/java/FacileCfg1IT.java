/*
 * Builds a fixed-layout settings page for the values its labels name: input scale start and end,
 * output scale start and end, Modbus address, baud rate, parity and response delay. initPage
 * copies a FacileParam into the controls, and savePage copies the controls back into it field by
 * field. Change listeners on the four scale spinners keep each start no greater than its end, but
 * only while enableCheck is true. The constructor, initPage and the factory-default button clear
 * that flag while they write several values at once.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class FacileCfg1IT extends JPanel {
	/**
	 * Stays null until setFacileEventHandler stores a handler.
	 */
	private FacileEventsInterface ev_handler;
	private JLabel lblinse;
	private JSpinner numMBdelay;
	private JSpinner numMBaddr;
	private JLabel lbloutse;
	private JSpinner numOutSS;
	private JComboBox cmbMBbaud;
	private JButton btnFactory;
	private JLabel lblMBparity;
	private JLabel lblMBbaud;
	private JSpinner numOutSE;
	private JComboBox cmbMBparity;
	private JSpinner numInSS;
	private JLabel lblMBaddr;
	private JLabel lblinss;
	private JSpinner numInSE;
	private JLabel lblMBdelay;
	private JLabel lbloutss;
	
	// per parare la contemporanea validazione di InSS e InSE.
	// lo disabilito in setup e riabilito in fondo
	private boolean enableCheck = false;

	/**
	 * Create the panel.
	 */
	public FacileCfg1IT() {
		// The null layout means every child is placed by its own setBounds call, and the panel
		// size matches the background image added last.
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		numInSS = new JSpinner();
		// Clamps the start down to the current end when the user raises it past the end. With the
		// end at 30, stepping the start to 31 sets it back to 30. That setValue fires this
		// listener again, which now sees 30 > 30 as false and stops.
		numInSS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// These casts need both spinners to hold Float values, which the Float-based
				// models below keep when stepping.
				float inss = (float) getNumInSS().getValue();
				float inse = (float) getNumInSE().getValue();
				
				if (getEnableCheck() && (inss > inse)) 
					getNumInSS().setValue(inse);
			}
		});
		
		// The editor is fetched only after setModel because setModel replaces a default editor,
		// and formatting the earlier one would be lost. One minimum fraction digit makes 0 show as
		// 0.0.
		numInSS.setModel(new SpinnerNumberModel(new Float(0.0), new Float(-50), new Float(50), new Float(1)));
		JSpinner.NumberEditor editor = (JSpinner.NumberEditor) numInSS.getEditor();
		DecimalFormat format = editor.getFormat();
		format.setMinimumFractionDigits(1);
		
		lblinss = new JLabel("INIZIO SCALA INGRESSO [A]");
		lblinss.setVerifyInputWhenFocusTarget(false);
		lblinss.setRequestFocusEnabled(false);
		lblinss.setHorizontalAlignment(SwingConstants.LEFT);
		lblinss.setFocusable(false);
		lblinss.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblinss.setBounds(94, 85, 248, 20);
		add(lblinss);
		numInSS.setFocusTraversalKeysEnabled(false);
		numInSS.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numInSS.setOpaque(false);
		numInSS.setBounds(94, 113, 122, 28);
		add(numInSS);
		
		numInSE = new JSpinner();
		// Mirrors the start listener: lowering the end below the start raises it back. With the
		// start at 10, stepping the end to 9 makes it 10.
		numInSE.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				float inss = (float) getNumInSS().getValue();
				float inse = (float) getNumInSE().getValue();
				
				if (getEnableCheck() && (inse < inss)) 
					getNumInSE().setValue(inss);
			}
		});
		
		// Starts at the model maximum of 50, while the start spinner starts at 0.
		numInSE.setModel(new SpinnerNumberModel(new Float(50), new Float(-50), new Float(50), new Float(1)));
		editor = (JSpinner.NumberEditor) numInSE.getEditor();
		format = editor.getFormat();
		format.setMinimumFractionDigits(1);
		numInSE.setOpaque(false);
		numInSE.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numInSE.setFocusTraversalKeysEnabled(false);
		numInSE.setBounds(94, 180, 122, 28);
		add(numInSE);

		lblinse = new JLabel("FONDO SCALA INGRESSO [A]");
		lblinse.setVerifyInputWhenFocusTarget(false);
		lblinse.setRequestFocusEnabled(false);
		lblinse.setHorizontalAlignment(SwingConstants.LEFT);
		lblinse.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblinse.setFocusable(false);
		lblinse.setBounds(94, 152, 248, 20);
		add(lblinse);

		lbloutss = new JLabel("INIZIO SCALA USCITA [mV]");
		lbloutss.setVerifyInputWhenFocusTarget(false);
		lbloutss.setRequestFocusEnabled(false);
		lbloutss.setHorizontalAlignment(SwingConstants.LEFT);
		lbloutss.setFont(new Font("Tahoma", Font.BOLD, 14));
		lbloutss.setFocusable(false);
		lbloutss.setBounds(94, 244, 248, 20);
		add(lbloutss);
		
		numOutSS = new JSpinner();
		// Uses the same clamping rule as the input pair, but on Integer values, which the int
		// casts require.
		numOutSS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int outss = (int) getNumOutSS().getValue();
				int outse = (int) getNumOutSE().getValue();
				
				if (getEnableCheck() && (outss > outse)) {
					getNumOutSS().setValue(outse);
				}
			}
		});
		// Integer model from 0 to 10000 in steps of 1; with the end spinner at 10000, the default
		// span covers the whole range.
		numOutSS.setModel(new SpinnerNumberModel(0, 0, 10000, 1));
		numOutSS.setOpaque(false);
		numOutSS.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numOutSS.setFocusTraversalKeysEnabled(false);
		numOutSS.setBounds(94, 272, 122, 28);
		add(numOutSS);

		lbloutse = new JLabel("FONDO SCALA USCITA [mV]");
		lbloutse.setVerifyInputWhenFocusTarget(false);
		lbloutse.setRequestFocusEnabled(false);
		lbloutse.setHorizontalAlignment(SwingConstants.LEFT);
		lbloutse.setFont(new Font("Tahoma", Font.BOLD, 14));
		lbloutse.setFocusable(false);
		lbloutse.setBounds(94, 311, 248, 20);
		add(lbloutse);
		
		numOutSE = new JSpinner();
		numOutSE.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int outss = (int) getNumOutSS().getValue();
				int outse = (int) getNumOutSE().getValue();
				
				if (getEnableCheck() && (outse < outss)) {
					getNumOutSE().setValue(outss);
				}
			}
		});
		numOutSE.setModel(new SpinnerNumberModel(10000, 0, 10000, 1));
		numOutSE.setOpaque(false);
		numOutSE.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numOutSE.setFocusTraversalKeysEnabled(false);
		numOutSE.setBounds(94, 339, 122, 28);
		add(numOutSE);
		
		btnFactory = new JButton("<HTML><CENTER>DEFAULT DI<BR>FABBRICA</HTML>");
		// Writes the same defaults the constructor gives each control, with clamping switched off
		// around the writes as in initPage.
		btnFactory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableCheck = false;
				numInSS.setValue(new Float(0.0));
				numInSE.setValue(new Float(50.0));
				numOutSS.setValue(0);
				numOutSE.setValue(10000);
				numMBaddr.setValue(1);
				// Index 3 is the fourth baud entry, the same default the constructor selects.
				cmbMBbaud.setSelectedIndex(3);
				cmbMBparity.setSelectedIndex(0);
				numMBdelay.setValue(1);
				enableCheck = true;
			}
		});
		btnFactory.setHorizontalTextPosition(SwingConstants.CENTER);
		btnFactory.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnFactory.setBounds(306, 370, 161, 52);
		add(btnFactory);

		
		numMBaddr = new JSpinner();
		// The arrows stop at 1 and 252, the model bounds.
		numMBaddr.setModel(new SpinnerNumberModel(1, 1, 252, 1));
		numMBaddr.setOpaque(false);
		numMBaddr.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numMBaddr.setFocusTraversalKeysEnabled(false);
		numMBaddr.setBounds(440, 113, 122, 28);
		add(numMBaddr);

		lblMBaddr = new JLabel("INDIRIZZO MODBUS");
		lblMBaddr.setVerifyInputWhenFocusTarget(false);
		lblMBaddr.setRequestFocusEnabled(false);
		lblMBaddr.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBaddr.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBaddr.setFocusable(false);
		lblMBaddr.setBounds(440, 85, 248, 20);
		add(lblMBaddr);

		cmbMBbaud = new JComboBox <String>();
		cmbMBbaud.setFont(new Font("Segoe UI", Font.BOLD, 16));
		// savePage stores the selected index, not the text, so reordering or inserting entries
		// changes what stored values mean. Index 3 is the 9600 entry.
		cmbMBbaud.setModel(new DefaultComboBoxModel <String>(new String[] {"<HTML><CENTER>1200</CENTER></HTML>", "<HTML><CENTER>2400</CENTER></HTML>", "<HTML><CENTER>4800</CENTER></HTML>", "<HTML><CENTER>9600</CENTER></HTML>", "<HTML><CENTER>19200</CENTER></HTML>", "<HTML><CENTER>38400</CENTER></HTML>", "<HTML><CENTER>57600</CENTER></HTML>", "<HTML><CENTER>115200</CENTER></HTML>"}));
		cmbMBbaud.setSelectedIndex(3);
		cmbMBbaud.setBounds(440, 186, 169, 22);
		add(cmbMBbaud);

		lblMBbaud = new JLabel("MODBUS BAUDRATE [BAUD]");
		lblMBbaud.setVerifyInputWhenFocusTarget(false);
		lblMBbaud.setRequestFocusEnabled(false);
		lblMBbaud.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBbaud.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBbaud.setFocusable(false);
		lblMBbaud.setBounds(440, 157, 248, 20);
		add(lblMBbaud);

		lblMBparity = new JLabel("PARIT\u00C0 MODBUS");
		lblMBparity.setVerifyInputWhenFocusTarget(false);
		lblMBparity.setRequestFocusEnabled(false);
		lblMBparity.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBparity.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBparity.setFocusable(false);
		lblMBparity.setBounds(440, 225, 248, 20);
		add(lblMBparity);
		
		cmbMBparity = new JComboBox <String>();
		// Parity is likewise stored by its index, 0 to 2.
		cmbMBparity.setModel(new DefaultComboBoxModel <String>(new String[] {"<HTML><CENTER>NESSUNA</CENTER></HTML>", "<HTML><CENTER>DISPARI</CENTER></HTML>", "<HTML><CENTER>PARI</CENTER></HTML>"}));
		cmbMBparity.setSelectedIndex(0);
		cmbMBparity.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbMBparity.setBounds(440, 254, 169, 22);
		add(cmbMBparity);

		numMBdelay = new JSpinner();
		// The delay steps between 1 and 1000.
		numMBdelay.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		numMBdelay.setOpaque(false);
		numMBdelay.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numMBdelay.setFocusTraversalKeysEnabled(false);
		numMBdelay.setBounds(440, 339, 122, 28);
		add(numMBdelay);
		
		lblMBdelay = new JLabel("<HTML>MODBUS RITARDO ALLA RISPOSTA<BR>\r\n[CICLI MACCHINA]</HTML>");
		lblMBdelay.setVerifyInputWhenFocusTarget(false);
		lblMBdelay.setRequestFocusEnabled(false);
		lblMBdelay.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBdelay.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBdelay.setFocusable(false);
		lblMBdelay.setBounds(440, 287, 285, 44);
		add(lblMBdelay);

		
		// Added last, so it sits lowest in the z-order and paints behind every control added
		// before it. If the image is missing, getResource returns null and new ImageIcon throws
		// NullPointerException.
		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setIcon(new ImageIcon(FacileCfg1IT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		add(label);
		
		// Until this point the clamping listeners do nothing, so the model defaults set above are
		// accepted as given.
		enableCheck = true;
	}
	
	public void setFacileEventHandler(FacileEventsInterface evh) {
		this.ev_handler = evh;
	}

	protected JLabel getLblinse() {
		return lblinse;
	}
	protected JSpinner getNumMBdelay() {
		return numMBdelay;
	}
	protected JSpinner getNumMBaddr() {
		return numMBaddr;
	}
	protected JLabel getLbloutse() {
		return lbloutse;
	}
	protected JSpinner getNumOutSS() {
		return numOutSS;
	}
	protected JComboBox getCmbMBbaud() {
		return cmbMBbaud;
	}
	protected JButton getBtnFactory() {
		return btnFactory;
	}
	protected JLabel getLblMBparity() {
		return lblMBparity;
	}
	protected JLabel getLblMBbaud() {
		return lblMBbaud;
	}
	protected JSpinner getNumOutSE() {
		return numOutSE;
	}
	protected JComboBox getCmbMBparity() {
		return cmbMBparity;
	}
	protected JSpinner getNumInSS() {
		return numInSS;
	}
	protected JLabel getLblMBaddr() {
		return lblMBaddr;
	}
	protected JLabel getLblinss() {
		return lblinss;
	}
	protected JSpinner getNumInSE() {
		return numInSE;
	}
	protected JLabel getLblMBdelay() {
		return lblMBdelay;
	}
	protected JLabel getLbloutss() {
		return lbloutss;
	}
	/**
	 * Read by the four clamping listeners to decide whether to clamp.
	 */
	protected boolean getEnableCheck() {
		return enableCheck;
	}
	
	/**
	 * Clamping is off while loading so values can arrive in any order. With the current input end
	 * at 10, loading start 20 and end 40 would otherwise clamp the start to 10 before the end is
	 * raised. validateParam runs before any field is read. setSelectedIndex throws
	 * IllegalArgumentException outside -1 to size-1, so mbBaud must fit the 8 baud entries and
	 * mbParity the 3 parity entries.
	 */
	public void initPage(FacileParam fp) {
		enableCheck = false;
		
		fp.validateParam();
		// Wrapped as Float so the spinner keeps the Float type that the listeners' and savePage's
		// casts expect.
		numInSS.setValue(new Float(fp.inSS));
		numInSE.setValue(new Float(fp.inSE));
		numOutSS.setValue(fp.outSS);
		numOutSE.setValue(fp.outSE);
		numMBaddr.setValue(fp.mbAddr);
		cmbMBbaud.setSelectedIndex(fp.mbBaud);
		cmbMBparity.setSelectedIndex(fp.mbParity);
		numMBdelay.setValue(fp.mbDelay);

		enableCheck = true;
	}
	
	/**
	 * Copies every control back into fp without any clamping or checks, so the values are whatever
	 * the spinners and listeners left. The casts assume Float values for the input pair and
	 * Integer values for the rest.
	 */
	public void savePage(FacileParam fp) {
		fp.inSS 	= (float)numInSS.getValue();
		fp.inSE 	= (float)numInSE.getValue(); 
		fp.outSS	= (int)numOutSS.getValue();
		fp.outSE	= (int)numOutSE.getValue();
		fp.mbAddr	= (int)numMBaddr.getValue();
		fp.mbBaud	= cmbMBbaud.getSelectedIndex();
		fp.mbParity = cmbMBparity.getSelectedIndex();
		fp.mbDelay	= (int)numMBdelay.getValue();
	}

}
