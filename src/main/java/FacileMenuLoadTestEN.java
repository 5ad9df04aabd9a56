/*
 * Builds the English 774x465 start menu, which offers four ways to begin: load a configuration
 * from a file, load it from the device, start from default parameters, or connect to show live
 * measures. Each button sends its own FacileEventsEnum value to the handler stored by
 * setFacileEventHandler, and that handler must be set before any click because it is called
 * without a null check. setOffline enables or disables the two buttons that need a device, while
 * the file and default buttons stay usable. The background label is added last so it paints
 * beneath the buttons.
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

public class FacileMenuLoadTestEN extends JPanel {
	private FacileEventsInterface ev_handler;
	
	private JButton btnLoadFile;
	private JButton btnLoadDev;
	private JButton btnCfgDefault;
	private JButton btnTest;
	private JLabel label;
	/**
	 * Create the panel.
	 */
	@SuppressWarnings("serial")
	public FacileMenuLoadTestEN() {
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		btnLoadFile = new JButton("<HTML><CENTER>LOAD CONFIGURATION"
				+ "<BR>\r\nFROM FILE</HTML>");
		btnLoadFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvLoadFile);
			}
		});
		btnLoadFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLoadFile.setFont(new Font("Tahoma", Font.BOLD, 18));
		// All four buttons use x 222 and width 330, ending at 552 and leaving 222 pixels on the
		// right, so the column is centred.
		btnLoadFile.setBounds(222, 82, 330, 76);
		add(btnLoadFile);
		
		btnCfgDefault = new JButton("<HTML><CENTER>NEW CONFIGURATION"
				+ "<BR>\r\nFROM DEFAULT PARAMETERS</HTML>");
		btnCfgDefault.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnCfgDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvCfgDefault);
			}
		});
		btnCfgDefault.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCfgDefault.setFont(new Font("Tahoma", Font.BOLD, 18));
		// Added before btnLoadDev but placed below it; the y values (82, 169, 238, 320) set the
		// visual order, not the order of add calls.
		btnCfgDefault.setBounds(222, 238, 330, 58);
		add(btnCfgDefault);
		
		btnLoadDev = new JButton("<HTML><CENTER>LOAD CONFIGURATION"
				+ "<BR>\r\nFROM DEVICE</HTML>");
		btnLoadDev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvLoadDev);
			}
		});
		btnLoadDev.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnLoadDev.setBounds(222, 169, 330, 58);
		add(btnLoadDev);
		
		btnTest = new JButton("<HTML><CENTER>CONNECTION TO THE DEVICE"
				+ "<BR>\r\nTO SHOW"
				+ "<BR>REAL TIME MEASURES</HTML>");
		btnTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(FacileEventsEnum.FacileEvTest);
			}
		});
		btnTest.setFont(new Font("Tahoma", Font.BOLD, 18));
		// At 100 pixels tall, this button fits its three caption lines; it spans y 320 to 420.
		btnTest.setBounds(222, 320, 330, 100);
		add(btnTest);
		
		label = new JLabel("New label");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setIcon(new ImageIcon(FacileMenuLoadTestEN.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		this.add(label);
		

	}
	
	
	
	protected JButton getBtnLoadFile() {
		return btnLoadFile;
	}
	public void setFacileEventHandler(FacileEventsInterface evh) {
		ev_handler=evh;
	}
	/**
	 * Touches only btnTest and btnLoadDev; for example, setOffline(true) leaves btnLoadFile and
	 * btnCfgDefault enabled, so the user can still work from a file or from defaults without a
	 * device.
	 */
	public void setOffline(boolean offline) {
		if(offline) {
			btnTest.setEnabled(false);
			btnLoadDev.setEnabled(false);
		}
		else {
			btnTest.setEnabled(true);
			btnLoadDev.setEnabled(true);
		}
		
	}


	/**
	 * @return the btnLoadDev
	 */
	public JButton getBtnLoadDev() {
		return btnLoadDev;
	}



	/**
	 * @return the btnCfgDefault
	 */
	public JButton getBtnCfgDefault() {
		return btnCfgDefault;
	}



	/**
	 * @return the btnTest
	 */
	public JButton getBtnTest() {
		return btnTest;
	}
	
}
