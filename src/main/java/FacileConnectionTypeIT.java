/*
 * Builds the Italian twin of the English connection panel: the same 774x465 null-layout screen
 * with the same two buttons and the same events, and only the captions translated. Each click
 * hands FacileEvUSB or FacileEvOffline to the handler stored by setFacileEventHandler, which is
 * called without a null check and so must be set first. The background label is added last, which
 * puts it at the highest child index; Swing paints children from the highest index down, so the
 * image is drawn under the buttons.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class FacileConnectionTypeIT extends JPanel {
	private FacileEventsInterface ev_handler;
	
	private JButton btnUSB;
	/**
	 * Create the panel.
	 */
	@SuppressWarnings("serial")
	public FacileConnectionTypeIT() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		btnUSB = new JButton("<HTML><CENTER>CONNESSIONE VIA"
				+ "<BR>\r\nCAVO RS485</HTML>");
		btnUSB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvUSB);
			}
		});
		btnUSB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnUSB.setFont(new Font("Tahoma", Font.BOLD, 18));
		// The 112-pixel height fits the two centred HTML caption lines at 18 point bold; the
		// second button uses the same size 61 pixels lower.
		btnUSB.setBounds(262, 92, 249, 112);
		add(btnUSB);
		
		JButton btnOffline = new JButton("<HTML><CENTER>NESSUNA"
				+ "<BR>\r\nCONNESSIONE"
				+ "<BR>(OFFLINE)</HTML>");
		btnOffline.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnOffline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvOffline);
			}
		});
		btnOffline.setHorizontalTextPosition(SwingConstants.CENTER);
		btnOffline.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnOffline.setBounds(262, 265, 249, 112);
		add(btnOffline);
		
		JLabel label = new JLabel("New label");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setIcon(new ImageIcon(FacileConnectionTypeIT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		this.add(label);
		

	}
	protected JButton getBtnUSB() {
		return btnUSB;
	}
	public void setFacileEventHandler(FacileEventsInterface evh) {
		ev_handler=evh;
	}
	
}
