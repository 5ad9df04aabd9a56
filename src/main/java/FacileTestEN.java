/*
 * Builds a fixed 774×465 panel that shows one device's readings over a background image. It shows
 * RMS current and output voltage, plus a temperature label that starts hidden. Four small square
 * indicators flag error and range states, a progress bar cycles, and a text line shows a status
 * string. Callers push data through setValori, blank it with setNessunValore, tint the value boxes
 * with setNoCommunication and step the bar with avanzamento. Getters hand out the components for
 * any other change.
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

/**
 * Every method changes Swing components directly, so callers are expected to invoke them on the
 * event dispatch thread, as Swing requires.
 */
public class FacileTestEN extends JPanel {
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
    public FacileTestEN() {
        setBounds(new Rectangle(0, 0, 774, 465));
        setBorder(new LineBorder(new Color(0, 0, 0)));
        // With a null layout nothing is sized automatically, so each child below gets explicit
        // setBounds. A child without bounds would have zero size and never appear.
        setLayout(null);
       

        // Its initial text is replaced whenever setCommString is called.
        lblComm = new JLabel("UNDER RANGE");
        lblComm.setVerifyInputWhenFocusTarget(false);
        lblComm.setRequestFocusEnabled(false);
        lblComm.setHorizontalAlignment(SwingConstants.CENTER);
        lblComm.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblComm.setFocusable(false);
        lblComm.setBounds(196, 391, 381, 20);
        add(lblComm);
        
        lblCorrenteRmsma = new JLabel("RMS CURRENT [A]");
        lblCorrenteRmsma.setVerifyInputWhenFocusTarget(false);
        lblCorrenteRmsma.setRequestFocusEnabled(false);
        lblCorrenteRmsma.setHorizontalAlignment(SwingConstants.LEFT);
        lblCorrenteRmsma.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblCorrenteRmsma.setFocusable(false);
        lblCorrenteRmsma.setBounds(317, 143, 248, 20);
        add(lblCorrenteRmsma);
        
        // This caption and its value box lblTemp both start hidden. setValori still writes the
        // temperature text, so showing it requires setVisible(true) on both through their getters.
        lblTemperaturac = new JLabel("TEMPERATURA [\u00B0C]");
        lblTemperaturac.setVisible(false);
        lblTemperaturac.setVerifyInputWhenFocusTarget(false);
        lblTemperaturac.setRequestFocusEnabled(false);
        lblTemperaturac.setHorizontalAlignment(SwingConstants.LEFT);
        lblTemperaturac.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblTemperaturac.setFocusable(false);
        lblTemperaturac.setBounds(317, 434, 248, 20);
        add(lblTemperaturac);
        
        lblTensioneDiUscita = new JLabel("OUTPUT VOLTAGE [mV]");
        lblTensioneDiUscita.setVerifyInputWhenFocusTarget(false);
        lblTensioneDiUscita.setRequestFocusEnabled(false);
        lblTensioneDiUscita.setHorizontalAlignment(SwingConstants.LEFT);
        lblTensioneDiUscita.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblTensioneDiUscita.setFocusable(false);
        lblTensioneDiUscita.setBounds(317, 174, 248, 20);
        add(lblTensioneDiUscita);
        
        // The indicator squares sit at x=292, left of the captions at x=317. Each square is
        // shifted down 3 pixels from its caption, roughly centring a 15-pixel square on a 20-pixel
        // row: 202 + (20−15)/2 ≈ 205. All four start red until setValori or setNessunValore
        // recolours them.
        pnlErrCfg = new JPanel();
        pnlErrCfg.setBorder(new LineBorder(new Color(0, 0, 0)));
        pnlErrCfg.setBackground(Color.RED);
        pnlErrCfg.setBounds(292, 205, 15, 15);
        add(pnlErrCfg);
        
        lblErroreFlashSettaggi = new JLabel("SETTING FLASH ERROR");
        lblErroreFlashSettaggi.setVerifyInputWhenFocusTarget(false);
        lblErroreFlashSettaggi.setRequestFocusEnabled(false);
        lblErroreFlashSettaggi.setHorizontalAlignment(SwingConstants.LEFT);
        lblErroreFlashSettaggi.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblErroreFlashSettaggi.setFocusable(false);
        lblErroreFlashSettaggi.setBounds(317, 202, 248, 20);
        add(lblErroreFlashSettaggi);
        
        lblErroreFlashTarature = new JLabel("CALIBRATION FLASH ERROR");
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
        
        // setOpaque(true) is needed for the background colour to be painted at all, which
        // setNoCommunication relies on. The current and voltage boxes start red, while the
        // temperature box keeps its default background until setNoCommunication is first called.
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
        
        // A JProgressBar built with the no-argument constructor uses the range 0…100, which
        // avanzamento's wrap limit matches.
        pBar = new JProgressBar();
        pBar.setForeground(Color.GREEN);
        pBar.setBounds(314, 367, 146, 14);
        add(pBar);
        
        // The background label is added last on purpose. Swing paints children added earlier on
        // top of later ones, so the image stays beneath every control above.
        JLabel label = new JLabel("");
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setIcon(new ImageIcon(FacileTestEN.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
        label.setBounds(0, 0, 774, 465);
        add(label);

    }
    
    /**
     * The handler is only stored here; nothing else shown reads it.
     */
    public void setFacileEventHandler(FacileEventsInterface evh) {
        ev_handler = evh;
    }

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
     * Red means the condition passed in is true, and green means it is false. setNessunValore uses
     * gray for the third, unknown state.
     */
    private void setFlag(JPanel p, boolean b) {
        if (b) {
            p.setBackground(Color.RED);
        }
        else {
            p.setBackground(Color.GREEN);
        }
    }
    
    // Simulazione progressBar
    public void setPbar(int v) {
        pBar.setValue(v);
    }

    /**
     * Steps by 10 and wraps past 100 back to 10, so a sequence runs 90 → 100 → 10 → 20. Once
     * stepping starts, the bar never returns to 0 from this method.
     */
    public void avanzamento() {
        int v = pBar.getValue();
        v = v + 10;
        if (v > 100) v = 10;
        setPbar(v);
    }

    /**
     * String.format uses the default locale, so the decimal separator can be a comma. For example,
     * mA=1.5f shows "1.500" or "1,500", and temp=21.37f shows "21.4" or "21,4". The vout argument
     * is printed as a plain integer.
     */
    public void setValori(float mA, float temp, int vout, 
                            boolean errCfg, boolean errTar,
                            boolean errOver, boolean errUnder) {
        lblCurr.setText(String.format("%.3f", mA));
        lblTemp.setText(String.format("%.1f", temp));
        lblVout.setText(String.format("%d", vout));
        setFlag(pnlErrCfg, errCfg);
        setFlag(pnlErrTar, errTar);
        setFlag(pnlOverrange, errOver);
        setFlag(pnlUnderrange, errUnder);
    }

    /**
     * Clears the three value boxes and greys all four indicators to show that no reading is
     * available. The next setValori call restores red and green.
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
     * Only background colours change; the displayed text is left as it is. Pair this with
     * setNessunValore to blank stale readings as well.
     */
    public void setNoCommunication(boolean b) {
   	    if (b) {
   		    lblCurr.setBackground(Color.red);
       	    lblTemp.setBackground(Color.red);
       	    lblVout.setBackground(Color.red);
   	    }
   	    else {
   	    	lblCurr.setBackground(Color.white);
       	    lblTemp.setBackground(Color.white);
       	    lblVout.setBackground(Color.white);
   	    }
   	
    }

    public JLabel getLblComm() {
        return lblComm;
    }
    
    /**
     * Writes the status line beneath the progress bar, replacing the label's initial text.
     */
    public void setCommString(String s) {
        lblComm.setText(s);
    }
}
