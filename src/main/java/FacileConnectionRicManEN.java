/*
 * Lets the user pick a serial port from a combo box and turns two button presses into events for
 * the stored handler: one to start connecting to the device and one to update the list. The panel
 * never looks up ports itself. Within this class, only setSerialPorts fills the combo, and
 * getSelectedComPort reads the choice back. setFacileEventHandler must be called before either
 * button is pressed.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class FacileConnectionRicManEN extends JPanel {
	private FacileEventsInterface ev_handler;
	private JComboBox cmbCommPort;

	/**
	 * Create the panel.
	 */
	public FacileConnectionRicManEN() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		JButton btnRicMan = new JButton("<HTML><CENTER>START<BR>CONNECTION<BR>\r\nTO THE DEVICE</HTML>");
		btnRicMan.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnRicMan.addActionListener(new ActionListener() {
			// Needs setFacileEventHandler to have been called first, otherwise ev_handler is
			// null and this throws.
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvRicercaManualeStart);
			}
		});
		btnRicMan.setHorizontalTextPosition(SwingConstants.CENTER);
		btnRicMan.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnRicMan.setBounds(262, 265, 249, 112);
		add(btnRicMan);

		// Raw combo holding the port name strings added by setSerialPorts; getSelectedComPort
		// casts its selection back to String.
		cmbCommPort = new JComboBox();
		cmbCommPort.setAutoscrolls(true);
		cmbCommPort.setFont(new Font("Tahoma", Font.BOLD, 20));
		cmbCommPort.setBounds(106, 134, 419, 52);
		add(cmbCommPort);
		
		JLabel lblPorteSerialiDisponibili = new JLabel("SERIAL PORTS AVAILABLE");
		lblPorteSerialiDisponibili.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblPorteSerialiDisponibili.setBounds(177, 106, 269, 22);
		add(lblPorteSerialiDisponibili);
		
		JButton btnAggiorna = new JButton("<HTML><CENTER>UPDATE</HTML>");
		btnAggiorna.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only reports the request; the list changes when setSerialPorts is called with
				// new names.
				ev_handler.executeEvent(FacileEventsEnum.FacileEvRicercaManualeAggiorna);
			}
		});
		btnAggiorna.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAggiorna.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnAggiorna.setBounds(535, 134, 133, 52);
		add(btnAggiorna);

		// Added last, so it paints behind the buttons, combo and label.
		JLabel label = new JLabel("");
		label.setIcon(new ImageIcon(FacileConnectionRicManEN.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setBounds(0, 0, 774, 465);
		add(label);

	}

	public void setFacileEventHandler(FacileEventsInterface evh) {
		this.ev_handler = evh;
	}
	protected JComboBox getCmbCommPort() {
		return cmbCommPort;
	}
	/**
	 * Clears the list, then adds each name in array order. Adding to an empty list selects the
	 * first item, so {"COM1", "COM3"} leaves COM1 selected. An empty array leaves nothing
	 * selected. A null array throws NullPointerException after the list has already been cleared.
	 */
	public void setSerialPorts(String[] coms) {
		cmbCommPort.removeAllItems();
		for (int i = 0; i < coms.length; i++) {
			cmbCommPort.addItem(coms[i]);
		}
	}
	/**
	 * Returns null when the list is empty or nothing is selected.
	 */
	public String getSelectedComPort() {
		return (String) cmbCommPort.getSelectedItem();
	}

}
