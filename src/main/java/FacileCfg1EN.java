/*
 * Builds a fixed-layout Swing configuration page for input scale, output scale and Modbus serial
 * settings, drawn over a background image. The constructor places each spinner, combo box and
 * label at absolute coordinates and wires four change listeners that keep each begin-scale value
 * no higher than its end-scale value. initPage copies a FacileParam into the widgets and savePage
 * copies the widgets back into one, so a caller loads with initPage, lets the user edit, then
 * reads with savePage. The enableCheck flag is shared by the listeners, the constructor, initPage
 * and the factory-default button, which switch it off while writing several widgets in a row.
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

public class FacileCfg1EN extends JPanel {
	/* Gestore degli eventi della pagina */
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
	/**
	 * Gates the four clamping listeners; it starts false so nothing is clamped while the
	 * constructor is still creating and configuring the spinners, and the constructor sets it true
	 * as its last step.
	 */
	private boolean enableCheck = false;
	
	/**
	 * Uses a null layout, so every component is placed by setBounds in the panel's 774x465 pixel
	 * space; a moved or added widget needs explicit bounds.
	 */
	public FacileCfg1EN() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		numInSS = new JSpinner();
		// Clamps inSS down to inSE: if inSE is 10.0 and the user steps inSS up to 11.0, inSS is
		// written back to 10.0, which fires this listener again; the second pass sees equal values
		// and changes nothing.
		numInSS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				float inss, inse;
				
				// The model holds Float objects, so the cast from Object unboxes a Float; a value
				// of any other Number type would throw ClassCastException here.
				inss = (float)getNumInSS().getValue();
				inse = (float)getNumInSE().getValue();
				
				/* Controllo automatico se in SS > in SE */
				if (enableCheck && inss > inse) {
					/*  Correggo automaticamente il valore di in SS */
					getNumInSS().setValue(inse);
				}
			}
		});
		// Bounds and step are given as Float so the spinner produces Float values, which the
		// listeners and savePage cast to.
		numInSS.setModel(new SpinnerNumberModel(new Float(0), new Float(-50), new Float(50), new Float(1)));
		{
		    // Must follow setModel, which installs a fresh NumberEditor; forcing one fraction
		    // digit makes whole values show as 0.0 rather than 0.
		    JSpinner.NumberEditor editor = (JSpinner.NumberEditor)numInSS.getEditor();
		    DecimalFormat format = editor.getFormat();
		    format.setMinimumFractionDigits(1);
		}
		
		lblinss = new JLabel("INPUT BEGIN SCALE [A]");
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
		// Mirror rule for the end value: with inSS at 20.0, stepping inSE down to 19.0 sets inSE
		// back to 20.0.
		numInSE.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				float inss, inse;
				
				inss = (float)getNumInSS().getValue();
				inse = (float)getNumInSE().getValue();
				
				/* Controllo automatico se in SE < in SS */
				if (enableCheck && inse < inss) {
					/*  Correggo automaticamente il valore di in SE */
					getNumInSE().setValue(inss);
				}
			}
		});
		// Starts at 50.0, the top of the range and the same value the factory reset writes.
		numInSE.setModel(new SpinnerNumberModel(new Float(50), new Float(-50), new Float(50), new Float(1)));
		{
		    JSpinner.NumberEditor editor = (JSpinner.NumberEditor)numInSE.getEditor();
		    DecimalFormat format = editor.getFormat();
		    format.setMinimumFractionDigits(1);
		}
		numInSE.setOpaque(false);
		numInSE.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numInSE.setFocusTraversalKeysEnabled(false);
		numInSE.setBounds(94, 180, 122, 28);
		add(numInSE);
		
		lblinse = new JLabel("INPUT END SCALE [A]");
		lblinse.setVerifyInputWhenFocusTarget(false);
		lblinse.setRequestFocusEnabled(false);
		lblinse.setHorizontalAlignment(SwingConstants.LEFT);
		lblinse.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblinse.setFocusable(false);
		lblinse.setBounds(94, 152, 248, 20);
		add(lblinse);
		
		lbloutss = new JLabel("OUTPUT BEGIN SCALE [mV]");
		lbloutss.setVerifyInputWhenFocusTarget(false);
		lbloutss.setRequestFocusEnabled(false);
		lbloutss.setHorizontalAlignment(SwingConstants.LEFT);
		lbloutss.setFont(new Font("Tahoma", Font.BOLD, 14));
		lbloutss.setFocusable(false);
		lbloutss.setBounds(94, 244, 248, 20);
		add(lbloutss);
		
		numOutSS = new JSpinner();
		// Same clamping for the integer output scale; the model is built from int arguments, so
		// values are Integer and the (int) casts unbox them.
		numOutSS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int outss, outse;
				
				outss = (int)getNumOutSS().getValue();
				outse = (int)getNumOutSE().getValue();
				
				/* Controllo automatico se out SS > out SE */
				if (enableCheck && outss > outse) {
					/*  Correggo automaticamente il valore di out SS */
					getNumOutSS().setValue(outse);
				}
			}
		});
		// Output begin scale covers 0 to 10000 in whole steps and starts at 0.
		numOutSS.setModel(new SpinnerNumberModel(0, 0, 10000, 1));
		numOutSS.setOpaque(false);
		numOutSS.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numOutSS.setFocusTraversalKeysEnabled(false);
		numOutSS.setBounds(94, 272, 122, 28);
		add(numOutSS);
		
		lbloutse = new JLabel("OUTPUT END SCALE [mV]");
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
				int outss, outse;
				
				outss = (int)getNumOutSS().getValue();
				outse = (int)getNumOutSE().getValue();
				
				/* Controllo automatico se out SE < out SS */
				if (enableCheck && outse < outss) {
					/*  Correggo automaticamente il valore di out SE */
					getNumOutSE().setValue(outss);
				}
			}
		});
		// Output end scale shares the 0 to 10000 range and starts at its top.
		numOutSE.setModel(new SpinnerNumberModel(10000, 0, 10000, 1));
		numOutSE.setOpaque(false);
		numOutSE.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numOutSE.setFocusTraversalKeysEnabled(false);
		numOutSE.setBounds(94, 339, 122, 28);
		add(numOutSE);
		
		// The HTML text splits the caption over two centred lines.
		btnFactory = new JButton("<HTML><CENTER>FACTORY<BR>DEFAULT</HTML>");
		// The listener uses numMBaddr, cmbMBbaud and other fields that are assigned later in the
		// constructor; this works because it only runs on a click, after construction has
		// finished.
		btnFactory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clamping is off during the reset because widgets are written one at a time: with
				// inSS at -20.0 and inSE at -10.0, writing inSS 0.0 first would see 0.0 > -10.0
				// and clamp inSS to -10.0 before inSE reached 50.0.
				enableCheck = false;
				
				numInSS.setValue(new Float(0.0));
				numInSE.setValue(new Float(50.0));
				numOutSS.setValue(0);
				numOutSE.setValue(10000);
				numMBaddr.setValue(1);
				// Index 3 is the 9600 entry, the same default the constructor selects.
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
		// Station address range 1 to 252, default 1.
		numMBaddr.setModel(new SpinnerNumberModel(1, 1, 252, 1));
		numMBaddr.setOpaque(false);
		numMBaddr.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numMBaddr.setFocusTraversalKeysEnabled(false);
		numMBaddr.setBounds(440, 113, 122, 28);
		add(numMBaddr);
		
		lblMBaddr = new JLabel("MODBUS ADDRESS");
		lblMBaddr.setVerifyInputWhenFocusTarget(false);
		lblMBaddr.setRequestFocusEnabled(false);
		lblMBaddr.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBaddr.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBaddr.setFocusable(false);
		lblMBaddr.setBounds(440, 85, 248, 20);
		add(lblMBaddr);
		
		cmbMBbaud = new JComboBox();
		cmbMBbaud.setFont(new Font("Segoe UI", Font.BOLD, 16));
		// Entries are HTML only to centre the text; savePage stores the selected index, not the
		// baud figure, so reordering this list changes what saved indexes mean.
		cmbMBbaud.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>1200</CENTER></HTML>", "<HTML><CENTER>2400</CENTER></HTML>", "<HTML><CENTER>4800</CENTER></HTML>", "<HTML><CENTER>9600</CENTER></HTML>", "<HTML><CENTER>19200</CENTER></HTML>", "<HTML><CENTER>38400</CENTER></HTML>", "<HTML><CENTER>57600</CENTER></HTML>", "<HTML><CENTER>115200</CENTER></HTML>"}));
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
		
		lblMBparity = new JLabel("MODBUS PARITY");
		lblMBparity.setVerifyInputWhenFocusTarget(false);
		lblMBparity.setRequestFocusEnabled(false);
		lblMBparity.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBparity.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBparity.setFocusable(false);
		lblMBparity.setBounds(440, 225, 248, 20);
		add(lblMBparity);
		
		cmbMBparity = new JComboBox();
		// Index 0 is NONE, 1 ODD, 2 EVEN; like the baud list, it is stored by position.
		cmbMBparity.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>NONE</CENTER></HTML>", "<HTML><CENTER>ODD</CENTER></HTML>", "<HTML><CENTER>EVEN</CENTER></HTML>"}));
		cmbMBparity.setSelectedIndex(0);
		cmbMBparity.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbMBparity.setBounds(440, 254, 169, 22);
		add(cmbMBparity);
		
		numMBdelay = new JSpinner();
		// Delay range 1 to 1000, default 1.
		numMBdelay.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		numMBdelay.setOpaque(false);
		numMBdelay.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numMBdelay.setFocusTraversalKeysEnabled(false);
		numMBdelay.setBounds(440, 339, 122, 28);
		add(numMBdelay);
		
		lblMBdelay = new JLabel("<HTML>MODBUS RESPONSE DELAY<BR>\r\n[MACHINE CYCLES]</HTML>");
		lblMBdelay.setVerifyInputWhenFocusTarget(false);
		lblMBdelay.setRequestFocusEnabled(false);
		lblMBdelay.setHorizontalAlignment(SwingConstants.LEFT);
		lblMBdelay.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblMBdelay.setFocusable(false);
		lblMBdelay.setBounds(440, 287, 285, 44);
		add(lblMBdelay);
		
		// The background label covers the whole panel and is added last; in a null-layout
		// container, components added earlier paint above later ones, so adding it sooner would
		// hide the widgets.
		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setIcon(new ImageIcon(FacileCfg1EN.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		add(label);
		
		// All spinners now exist, so the clamping listeners may run.
		enableCheck = true;
	}
	
	/* Impostazione del gestore degli eventi */
	public void setFacileEventHandler(FacileEventsInterface evh) {
		ev_handler = evh;
	}
	
	/* Getter per i widget dell'interfaccia */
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
	 * Lets subclasses and same-package code tell whether clamping is active; it reads false during
	 * construction, a factory reset or initPage.
	 */
	protected boolean getEnableCheck() {
		return enableCheck;
	}
	
	/**
	 * Clamping is off while loading so new values aren't clamped against the old ones: with inSE
	 * currently 10.0 and fp holding inSS 20.0 and inSE 40.0, writing inSS first would leave it at
	 * 10.0. No clamping pass runs after the flag is restored.
	 */
	public void initPage(FacileParam fp) {
		enableCheck = false;
		
		// Runs before any field is read, so the widgets get fp's values after its own validation;
		// fp must not be null.
		fp.validateParam();
		
		// Wrapped as Float so the spinner keeps Float values; storing a Double would make the
		// listeners' and savePage's casts throw.
		numInSS.setValue(new Float(fp.inSS));
		numInSE.setValue(new Float(fp.inSE));
		numOutSS.setValue(fp.outSS);
		numOutSE.setValue(fp.outSE);
		numMBaddr.setValue(fp.mbAddr);
		// setSelectedIndex throws IllegalArgumentException for an index below -1 or past the last
		// entry, so mbBaud must be 0 to 7 and mbParity 0 to 2.
		cmbMBbaud.setSelectedIndex(fp.mbBaud);
		cmbMBparity.setSelectedIndex(fp.mbParity);
		numMBdelay.setValue(fp.mbDelay);
		
		enableCheck = true;
	}
	
	/**
	 * Copies the widgets as they stand with no checks of its own; begin/end ordering relies on the
	 * listeners having clamped during editing.
	 */
	public void savePage(FacileParam fp) {
		// The casts assume the spinners still hold the Float and Integer types set by the
		// constructor, the reset and initPage.
		fp.inSS = (Float)numInSS.getValue();
		fp.inSE = (Float)numInSE.getValue();
		fp.outSS = (int)numOutSS.getValue();
		fp.outSE = (int)numOutSE.getValue();
		fp.mbAddr = (int)numMBaddr.getValue();
		// Stores list positions, which are -1 if nothing is selected.
		fp.mbBaud = cmbMBbaud.getSelectedIndex();
		fp.mbParity = cmbMBparity.getSelectedIndex();
		fp.mbDelay = (int)numMBdelay.getValue();
	}
}
