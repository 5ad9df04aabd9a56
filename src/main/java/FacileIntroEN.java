/*
 * Builds the 774x465 welcome panel: a title, a version line and a fixed prompt to press next, all
 * drawn over the shared background image. The title and version labels are kept in fields so that
 * setTitle and setVersion can rewrite them after construction. The version label is created last,
 * and its insertion at index 0 decides the paint order.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class FacileIntroEN extends JPanel {

	
   private JLabel lblTitolo;
   private JLabel lblVersione;

   
   private FacileEventsInterface ev_handler;
	
	/**
	 * Create the panel.
	 */
	public FacileIntroEN() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		lblTitolo = new JLabel("TA-programmer-RS485");
		lblTitolo.setHorizontalTextPosition(SwingConstants.CENTER);
		lblTitolo.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitolo.setFont(new Font("Tahoma", Font.BOLD, 26));
		// Width 677 from x 48 ends at 725 and leaves 49 pixels on the right, so text centred in
		// this label is centred in the panel.
		lblTitolo.setBounds(48, 95, 677, 32);
		add(lblTitolo);
		
		JLabel lblInfo = new JLabel("PUSH NEXT TO CONTINUE");
		lblInfo.setHorizontalTextPosition(SwingConstants.CENTER);
		lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
		lblInfo.setFont(new Font("Tahoma", Font.BOLD, 26));
		// 145 plus 483 is 628, which leaves 146 pixels on the right, so this prompt is centred as
		// well.
		lblInfo.setBounds(145, 349, 483, 32);
		add(lblInfo);
		
		// lblVersione is added at index 0, so it is painted above the background.
		JLabel lblbg = new JLabel("New label");
		lblbg.setHorizontalAlignment(SwingConstants.LEFT);
		lblbg.setVerticalAlignment(SwingConstants.TOP);
		lblbg.setIcon(new ImageIcon(FacileIntroEN.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		lblbg.setBounds(0, 0, 774, 465);
		this.add(lblbg);
		
		lblVersione = new JLabel("VERSIONE 1.0.0");
		lblVersione.setHorizontalTextPosition(SwingConstants.CENTER);
		lblVersione.setHorizontalAlignment(SwingConstants.CENTER);
		lblVersione.setFont(new Font("Tahoma", Font.BOLD, 26));
		lblVersione.setBounds(48, 188, 677, 32);
		add(lblVersione, 0);
	}
	
	public JLabel getLblTitolo() {
		return lblTitolo;
	}
	/**
	 * Callers pass only the number and the fixed prefix is added here, so setVersion("2.1") shows
	 * "VERSIONE 2.1". The prefix is the same word in the English panel.
	 */
	public void setVersion(String version) {
		 lblVersione.setText("VERSIONE "+version);
	}
	/**
	 * Replaces the whole title text, with no prefix added.
	 */
	public void setTitle(String title) {
		 lblTitolo.setText(title);
	}
	protected JLabel getLblVersione() {
		return lblVersione;
	}
	public void setFacileEventHandler(FacileEventsInterface evh) {
		ev_handler=evh;
	}
}
