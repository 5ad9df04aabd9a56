/*
 * Builds a fixed-layout Swing panel that shows a device's readings (current, output voltage,
 * temperature) as numbers, plus four red/green/gray status squares and a progress bar, all over a
 * full-size background image. The constructor places every component by absolute coordinates.
 * After that, callers fill the panel with setValori, blank it with setNessunValore, recolor the
 * value boxes with setNoCommunication and step the bar with avanzamento. The getters hand out the
 * live components, so outside code can change any of them directly. As with all Swing components,
 * these updates belong on the event dispatch thread.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class FacileTestIT extends JPanel {
	/**
	 * Set only through setFacileEventHandler; starts as null.
	 */
	private FacileEventsInterface ev_handler;
	private JLabel lblTemperaturac;
	private JPanel pnlUnderrange;
	private JPanel pnlErrCfg;
	private JLabel lblVout;
	private JLabel lblCurr;
	private JLabel lblCorrenteRmsma;
	private JLabel lblTemp;
	private JLabel lblErroreFlashTarature;
	private JLabel lblErroreFlashSettaggi;
	private JLabel lblTensioneDiUscita;
	private JPanel pnlOverrange;
	private JLabel lblOverrange;
	private JProgressBar pBar;
	private JLabel lblUnderrange;
	private JPanel pnlErrTar;
	private JLabel lblComm;

	/**
	 * Create the panel.
	 */
		
	public FacileTestIT() {
		// The panel size equals the background label's bounds, so the image fills it exactly. With
		// the null layout set below, any child added without setBounds has zero size and does not
		// appear.
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		// Status line centered across 381 px under the progress bar; setCommString replaces its
		// initial text.
		lblComm = new JLabel("UNDER RANGE");
		lblComm.setVerifyInputWhenFocusTarget(false);
		lblComm.setRequestFocusEnabled(false);
		lblComm.setHorizontalAlignment(SwingConstants.CENTER);
		lblComm.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblComm.setFocusable(false);
		lblComm.setBounds(196, 391, 381, 20);
		add(lblComm);
		
		lblCorrenteRmsma = new JLabel("CORRENTE RMS [A]");
		lblCorrenteRmsma.setVerifyInputWhenFocusTarget(false);
		lblCorrenteRmsma.setRequestFocusEnabled(false);
		lblCorrenteRmsma.setHorizontalAlignment(SwingConstants.LEFT);
		lblCorrenteRmsma.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblCorrenteRmsma.setFocusable(false);
		lblCorrenteRmsma.setBounds(317, 143, 248, 20);
		add(lblCorrenteRmsma);
		
		// The temperature caption and its value box (lblTemp) both start hidden. setValori still
		// writes the temperature text, so showing both through the getters is enough to display
		// it.
		lblTemperaturac = new JLabel("TEMPERATURA [°C]");
		lblTemperaturac.setVisible(false);
		lblTemperaturac.setVerifyInputWhenFocusTarget(false);
		lblTemperaturac.setRequestFocusEnabled(false);
		lblTemperaturac.setHorizontalAlignment(SwingConstants.LEFT);
		lblTemperaturac.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTemperaturac.setFocusable(false);
		lblTemperaturac.setBounds(317, 434, 248, 20);
		add(lblTemperaturac);
		
		lblTensioneDiUscita = new JLabel("TENSIONE DI USCITA [mV]");
		lblTensioneDiUscita.setVerifyInputWhenFocusTarget(false);
		lblTensioneDiUscita.setRequestFocusEnabled(false);
		lblTensioneDiUscita.setHorizontalAlignment(SwingConstants.LEFT);
		lblTensioneDiUscita.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTensioneDiUscita.setFocusable(false);
		lblTensioneDiUscita.setBounds(317, 174, 248, 20);
		add(lblTensioneDiUscita);
		
		// Indicator square left of its caption: x=292, 3 px lower than the caption so the two line
		// up. It starts red, meaning "active" in setFlag's convention, until setValori or
		// setNessunValore repaints it.
		pnlErrCfg = new JPanel();
		pnlErrCfg.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlErrCfg.setBackground(Color.RED);
		pnlErrCfg.setBounds(292, 205, 15, 15);
		add(pnlErrCfg);
		
		lblErroreFlashSettaggi = new JLabel("ERRORE FLASH SETTAGGI");
		lblErroreFlashSettaggi.setVerifyInputWhenFocusTarget(false);
		lblErroreFlashSettaggi.setRequestFocusEnabled(false);
		lblErroreFlashSettaggi.setHorizontalAlignment(SwingConstants.LEFT);
		lblErroreFlashSettaggi.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblErroreFlashSettaggi.setFocusable(false);
		lblErroreFlashSettaggi.setBounds(317, 202, 248, 20);
		add(lblErroreFlashSettaggi);
		
		lblErroreFlashTarature = new JLabel("ERRORE FLASH TARATURE");
		lblErroreFlashTarature.setVerifyInputWhenFocusTarget(false);
		lblErroreFlashTarature.setRequestFocusEnabled(false);
		lblErroreFlashTarature.setHorizontalAlignment(SwingConstants.LEFT);
		lblErroreFlashTarature.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblErroreFlashTarature.setFocusable(false);
		lblErroreFlashTarature.setBounds(317, 228, 248, 20);
		add(lblErroreFlashTarature);
		
		lblOverrange = new JLabel("OVER RANGE");
		lblOverrange.setVerifyInputWhenFocusTarget(false);
		lblOverrange.setRequestFocusEnabled(false);
		lblOverrange.setHorizontalAlignment(SwingConstants.LEFT);
		lblOverrange.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblOverrange.setFocusable(false);
		lblOverrange.setBounds(317, 254, 248, 20);
		add(lblOverrange);
		
		lblUnderrange = new JLabel("UNDER RANGE");
		lblUnderrange.setVerifyInputWhenFocusTarget(false);
		lblUnderrange.setRequestFocusEnabled(false);
		lblUnderrange.setHorizontalAlignment(SwingConstants.LEFT);
		lblUnderrange.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUnderrange.setFocusable(false);
		lblUnderrange.setBounds(317, 280, 248, 20);
		add(lblUnderrange);
		
		pnlErrTar = new JPanel();
		pnlErrTar.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlErrTar.setBackground(Color.RED);
		pnlErrTar.setBounds(292, 231, 15, 15);
		add(pnlErrTar);
		
		pnlOverrange = new JPanel();
		pnlOverrange.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlOverrange.setBackground(Color.RED);
		pnlOverrange.setBounds(292, 257, 15, 15);
		add(pnlOverrange);
		
		pnlUnderrange = new JPanel();
		pnlUnderrange.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlUnderrange.setBackground(Color.RED);
		pnlUnderrange.setBounds(292, 283, 15, 15);
		add(pnlUnderrange);
		
		// Opaque is required for the red or white background set here and in setNoCommunication to
		// be painted, since a JLabel is transparent by default. The placeholder text is
		// overwritten by setValori or setNessunValore.
		lblCurr = new JLabel("123.5");
		lblCurr.setOpaque(true);
		lblCurr.setIcon(null);
		lblCurr.setDisabledIcon(null);
		lblCurr.setBackground(Color.RED);
		lblCurr.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblCurr.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblCurr.setVerifyInputWhenFocusTarget(false);
		lblCurr.setRequestFocusEnabled(false);
		lblCurr.setHorizontalAlignment(SwingConstants.RIGHT);
		lblCurr.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblCurr.setFocusable(false);
		lblCurr.setBounds(200, 143, 107, 20);
		add(lblCurr);
		
		// Opaque but given no background here, so it shows the look-and-feel default until
		// setNoCommunication runs.
		lblTemp = new JLabel("123.5");
		lblTemp.setOpaque(true);
		lblTemp.setVisible(false);
		lblTemp.setVerifyInputWhenFocusTarget(false);
		lblTemp.setRequestFocusEnabled(false);
		lblTemp.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblTemp.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTemp.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTemp.setFocusable(false);
		lblTemp.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblTemp.setBounds(200, 434, 107, 20);
		add(lblTemp);
		
		lblVout = new JLabel("123.5");
		lblVout.setBackground(Color.RED);
		lblVout.setOpaque(true);
		lblVout.setVerifyInputWhenFocusTarget(false);
		lblVout.setRequestFocusEnabled(false);
		lblVout.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblVout.setHorizontalAlignment(SwingConstants.RIGHT);
		lblVout.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblVout.setFocusable(false);
		lblVout.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblVout.setBounds(200, 174, 107, 20);
		add(lblVout);
		
		// Uses the default 0..100 range, which avanzamento's steps of 10 rely on.
		pBar = new JProgressBar();
		pBar.setForeground(Color.GREEN);
		pBar.setBounds(314, 367, 146, 14);
		add(pBar);
		
		// Added last on purpose: in a null layout, components added later are painted underneath
		// earlier ones, so the image stays behind every label and square.
		JLabel label = new JLabel("");
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setIcon(new ImageIcon(FacileTestIT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		add(label);

	}
	
	/**
	 * Stores the handler as given, with no null check; a later call replaces the earlier one.
	 */
	public void setFacileEventHandler(FacileEventsInterface evh) {
		this.ev_handler = evh;
	}
	/**
	 * Every getter returns the component itself, so changes made through it show on screen at
	 * once.
	 */
	public JLabel getLblTemperaturac() {
		return lblTemperaturac;
	}
	public JPanel getPnlUnderrange() {
		return pnlUnderrange;
	}
	public JPanel getPnlErrCfg() {
		return pnlErrCfg;
	}
	public JLabel getLblVout() {
		return lblVout;
	}
	public JLabel getLblCurr() {
		return lblCurr;
	}
	public JLabel getLblCorrenteRmsma() {
		return lblCorrenteRmsma;
	}
	public JLabel getLblTemp() {
		return lblTemp;
	}
	public JLabel getLblErroreFlashTarature() {
		return lblErroreFlashTarature;
	}
	public JLabel getLblErroreFlashSettaggi() {
		return lblErroreFlashSettaggi;
	}
	public JLabel getLblTensioneDiUscita() {
		return lblTensioneDiUscita;
	}
	public JPanel getPnlOverrange() {
		return pnlOverrange;
	}
	public JLabel getLblOverrange() {
		return lblOverrange;
	}
	public JProgressBar getPBar() {
		return pBar;
	}
	public JLabel getLblUnderrange() {
		return lblUnderrange;
	}
	public JPanel getPnlErrTar() {
		return pnlErrTar;
	}
	/**
	 * true paints the square red and false paints it green, so each flag passed to setValori means
	 * "error present".
	 */
	private void setFlag(JPanel p, boolean b) {
		if (b==true) p.setBackground(Color.RED);
		else p.setBackground(Color.GREEN);
	}
	/**
	 * Writes straight to the bar's model, which keeps the value inside the 0..100 range.
	 */
	public void setPbar(int v) {
		pBar.setValue(v);
	}
	/**
	 * Advances by 10 and wraps after 100. Starting from 0: 10, 20, …, 100, then 110 > 100 gives
	 * 10, so it never returns to 0. A value of 95 set through setPbar becomes 105 and then 10.
	 */
	public void avanzamento() {
		int v = pBar.getValue();
		v = v + 10;
		if (v>100) v = 10;
		setPbar(v);
	}

	/**
	 * Formats with the default locale, so the decimal separator follows the JVM locale. For
	 * example, mA=12.34567 gives "12.346", temp=21.06 gives "21.1" and vout=850 gives "850".
	 * Calling this also replaces the gray state left by setNessunValore with red or green.
	 */
	public void setValori(float mA, float temp, int vout, boolean errCfg, boolean errTar, boolean errOver, boolean errUnder) {
		lblCurr.setText(String.format("%.3f", mA));
		lblTemp.setText(String.format("%.1f", temp));
		lblVout.setText(String.format("%d", vout));
		
		setFlag(pnlErrCfg, errCfg);
		setFlag(pnlErrTar, errTar);
		setFlag(pnlOverrange, errOver);
		setFlag(pnlUnderrange, errUnder);		
	}
	/**
	 * A third state alongside red and green: all three texts are emptied and all four squares turn
	 * gray. It does not touch the value-box backgrounds or the progress bar.
	 */
	public void setNessunValore() {
		lblCurr.setText("");
		lblTemp.setText("");
		lblVout.setText("");
		pnlErrCfg.setBackground(Color.GRAY);
		pnlErrTar.setBackground(Color.GRAY);
		pnlOverrange.setBackground(Color.GRAY);
		pnlUnderrange.setBackground(Color.GRAY);
	}
	/**
	 * Only the backgrounds change (true gives red, false gives white). The texts stay as they are,
	 * so the last values remain readable while flagged. lblTemp is recolored even while hidden.
	 */
	public void setNoCommunication(boolean b) {
		if (b==true) {
			lblCurr.setBackground(Color.red);
			lblTemp.setBackground(Color.red);
			lblVout.setBackground(Color.red);
		} else {
			lblCurr.setBackground(Color.white);
			lblTemp.setBackground(Color.white);
			lblVout.setBackground(Color.white);
		}
	}
	public JLabel getLblComm() {
		return lblComm;
	}
	/**
	 * Overwrites the status line text set in the constructor.
	 */
	public void setCommString(String s) {
		lblComm.setText(s);
	}
}
