import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Italian twin of FacileLangEN. Modal language picker. setVisible blocks until one of the buttons hides the dialog, and the
 * caller then reads isOk and getLang.
 */
public class FacileLangIT extends JDialog {
	private JButton btnSET;
	private JButton btnEsci;
	private JComboBox cmbLang;
	private JLabel lblLingueDisponibili;

	/**
	 * False until CAMBIA LINGUA is pressed. It also stays false when the window is closed.
	 */
	private boolean ok;

	/**
	 * Create the dialog.
	 */
	public FacileLangIT() {
		setResizable(false);
		// The dialog must be modal before setVisible(true), so that the call blocks until a button
		// hides it.
		setModal(true);
		setTitle("SELEZIONARE LA NUOVA LINGUA");
		// showCentered uses this 450x300 size.
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(null);

		btnSET = new JButton("<HTML><CENTER>CAMBIA"
				+ "<BR>\r\nLINGUA</HTML>");
		btnSET.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setOK();
			}
		});
		btnSET.setEnabled(true);
		btnSET.setBounds(99, 198, 105, 52);
		getContentPane().add(btnSET);

		btnEsci = new JButton("ESCI");
		btnEsci.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEsci();
			}
		});
		btnEsci.setEnabled(true);
		btnEsci.setBounds(247, 198, 105, 52);
		getContentPane().add(btnEsci);

		cmbLang = new JComboBox();
		// English is the only entry, so index 0 always exists.
		cmbLang.setModel(new DefaultComboBoxModel(new String[] {"INGLESE"}));
		cmbLang.setSelectedIndex(0);
		cmbLang.setFont(new Font("Tahoma", Font.BOLD, 20));
		cmbLang.setAutoscrolls(true);
		cmbLang.setBounds(31, 89, 372, 52);
		// The renderer centres the entries in the list and in the closed box.
		DefaultListCellRenderer r=new DefaultListCellRenderer();
		r.setHorizontalAlignment(SwingConstants.CENTER);
		cmbLang.setRenderer(r);
		getContentPane().add(cmbLang);

		lblLingueDisponibili = new JLabel("LINGUE DISPONIBILI");
		lblLingueDisponibili.setHorizontalAlignment(SwingConstants.CENTER);
		lblLingueDisponibili.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblLingueDisponibili.setBounds(82, 61, 269, 22);
		getContentPane().add(lblLingueDisponibili);
	}
	/**
	 * @return the btnSET
	 */
	protected JButton getBtnSET() {
		return btnSET;
	}
	/**
	 * @return the btnEsci
	 */
	protected JButton getBtnEsci() {
		return btnEsci;
	}
	/**
	 * @return the cmbLang
	 */
	protected JComboBox getCmbLang() {
		return cmbLang;
	}
	
	/**
	 * @return the lblLingueDisponibili
	 */
	protected JLabel getLblLingueDisponibili() {
		return lblLingueDisponibili;
	}
	
	/**
	 * Hiding the dialog ends the modal setVisible call in the caller.
	 */
	protected void setOK() {
		ok=true;
		setVisible(false);
	}
	
	protected void setEsci() {
		// ok is reset here, so a dialog shown again and then left reports no change.
		ok=false;
		setVisible(false);
	}
	/**
	 * Always returns English, whatever the combo box shows.
	 */
	public FacileLangEnum getLang() {
		return FacileLangEnum.FacileLangEN;
	}
	/**
	 * This only has meaning once setVisible has returned.
	 */
	public boolean isOk() {
		return ok;
	}
	/**
	 * Center the dialog over the given bounds.
	 */
	public void showCentered(Rectangle bounds) {
		// Example: bounds (0,0,774,465) with a 450x300 dialog gives location (162,82).
		setLocation(bounds.x+(bounds.width-this.getWidth())/2, bounds.y+(bounds.height-this.getHeight())/2);
	}
}
