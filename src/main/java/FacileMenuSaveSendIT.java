/*
 * Lays out three buttons over a full-size background image with absolute bounds, and each one
 * raises a single fixed event through the handler. setOffline toggles only the send button, so
 * saving to a file and going back to the start page stay available in both states. The listeners
 * call the handler without a null check, so setFacileEventHandler has to be called before the
 * first click.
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

/**
 * Italian twin of FacileMenuSaveSendEN. Menu to save to a file, send to the device, or go back to the start page. Each button raises its
 * event through the handler.
 */
public class FacileMenuSaveSendIT extends JPanel {
	private FacileEventsInterface ev_handler;
	
	private JButton btnSaveFile;
	private JButton btnSendDev;
	private JButton btnGoCfgStart;
	private JLabel label;
	/**
	 * Create the panel.
	 */
	@SuppressWarnings("serial")
	public FacileMenuSaveSendIT() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		btnSaveFile = new JButton("<HTML><CENTER>SALVA CONFIGURAZIONE"
				+ "<BR>\r\nSU FILE</HTML>");
		btnSaveFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvSaveFile);
			}
		});
		btnSaveFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnSaveFile.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnSaveFile.setBounds(222, 94, 330, 76);
		add(btnSaveFile);
		
		btnGoCfgStart = new JButton("<HTML><CENTER>TORNA ALLA PAGINA"
				+ "<BR>\r\nCONFIGURAZIONE INIZIALE</HTML>");
		btnGoCfgStart.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnGoCfgStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvGoCfgStart);
			}
		});
		btnGoCfgStart.setHorizontalTextPosition(SwingConstants.CENTER);
		btnGoCfgStart.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnGoCfgStart.setBounds(222, 277, 330, 58);
		add(btnGoCfgStart);
		
		
		// Built last, but its bounds at y 181 put it between the save button at y 94 and the back
		// button at y 277.
		btnSendDev = new JButton("<HTML><CENTER>INVIA E TESTA LA"
				+ "<BR>CONFIGURAZIONE"
				+ "<BR>\r\nDEL DISPOSITIVO</CENTER></HTML>");
		btnSendDev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvSendDev);
			}
		});
		btnSendDev.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnSendDev.setBounds(222, 181, 330, 85);
		add(btnSendDev);
		
		// Added after the buttons, so Swing paints it beneath them as the page background.
		label = new JLabel("New label");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setIcon(new ImageIcon(FacileMenuSaveSendIT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		this.add(label);
		

	}
	
	
	
	protected JButton getBtnSaveFile() {
		return btnSaveFile;
	}
	public void setFacileEventHandler(FacileEventsInterface evh) {
		ev_handler=evh;
	}



	/**
	 * @return the btnSendDev
	 */
	public JButton getBtnSendDev() {
		return btnSendDev;
	}



	/**
	 * @return the btnGoCfgStart
	 */
	public JButton getBtnGoCfgStart() {
		return btnGoCfgStart;
	}



	/**
	 * This uses the same pattern as the load/test menu, but here only the send button depends on
	 * the online state.
	 */
	public void setOffline(boolean offline) {
		if(offline) {
			btnSendDev.setEnabled(false);
		}
		else {
			btnSendDev.setEnabled(true);
		}
		
	}
	
}
