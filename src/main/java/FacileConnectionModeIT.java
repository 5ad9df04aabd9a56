/*
 * Shows a static instruction page: a DIP-switch picture, an Italian message telling the user to
 * set the switches, switch the device off and on and press next, and the shared template image
 * behind them. Nothing on the page reacts to input, and setFacileEventHandler only stores the
 * handler.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class FacileConnectionModeIT extends JPanel {
	private FacileEventsInterface ev_handler;

	/**
	 * Create the panel.
	 */
	public FacileConnectionModeIT() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblDipSwitch = new JLabel("");
		// If this image is missing, getResource returns null and new ImageIcon throws
		// NullPointerException, so construction fails.
		lblDipSwitch.setIcon(new ImageIcon(FacileConnectionModeIT.class.getResource("/img/QI -50-V-485-DIP4ON.png")));
		lblDipSwitch.setHorizontalAlignment(SwingConstants.CENTER);
		lblDipSwitch.setBounds(123, 84, 527, 261);
		add(lblDipSwitch);
		
		JLabel lblImpostareIlDipswitch = new JLabel("<HTML><CENTER>IMPOSTARE IL DIP-SWITCH COME DA FIGURA,<BR>SPEGNERE E RIACCENDERE IL DISPOSITIVO<BR>E PREMERE AVANTI PER CONTINUARE</CENTER></HTML>");
		lblImpostareIlDipswitch.setHorizontalTextPosition(SwingConstants.CENTER);
		lblImpostareIlDipswitch.setHorizontalAlignment(SwingConstants.CENTER);
		lblImpostareIlDipswitch.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblImpostareIlDipswitch.setBounds(114, 335, 546, 112);
		add(lblImpostareIlDipswitch);
		
		// Added last, so it lies lowest in the z-order and paints behind the picture and the text.
		JLabel label = new JLabel("");
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setIcon(new ImageIcon(FacileConnectionModeIT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		add(label);

	}

	public void setFacileEventHandler(FacileEventsInterface evh) {
		this.ev_handler = evh;
	}

}
