/*
 * Builds a fixed 774x465 panel with a null layout that offers two choices, a cable connection or
 * offline work, and turns each click into a FacileEventsEnum value for the FacileEventsInterface
 * registered through setFacileEventHandler. The listeners call that handler without a null check,
 * so it must be set before the panel can be clicked. The full-size background label is added after
 * the buttons, and Swing paints later-added children first, so the image stays behind them.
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

public class FacileConnectionTypeEN extends JPanel {
	private FacileEventsInterface ev_handler;
	
	private JButton btnUSB;
	/**
	 * Create the panel.
	 */
	@SuppressWarnings("serial")
	public FacileConnectionTypeEN() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		// With no layout manager, every child needs explicit bounds; both buttons are 249 wide at
		// x 262, which leaves 263 pixels on the right, so they sit centred.
		setLayout(null);
		
		btnUSB = new JButton("<HTML><CENTER>CONNECTION BY"
				+ "<BR>\r\nRS485 CABLE</HTML>");
		btnUSB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvUSB);
			}
		});
		btnUSB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnUSB.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnUSB.setBounds(262, 92, 249, 112);
		add(btnUSB);
		
		JButton btnOffline = new JButton("<HTML><CENTER>NO"
				+ "<BR>\r\nCONNECTION"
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
		label.setIcon(new ImageIcon(FacileConnectionTypeEN.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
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
