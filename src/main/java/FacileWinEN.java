/*
 * Runs an English-language Swing wizard that guides the user through picking a serial connection,
 * loading, editing and saving a device configuration, sending it over Modbus and polling live test
 * readings. Page panels are built once and swapped into one panel by setFacilePage, which records
 * the current page in currPage and the previous one in the shared FacileApp. Page panels report
 * choices through executeEvent, while buttons, menu items and the Swing timer all arrive in
 * actionPerformed. Link settings, the offline flag and the parameter set live in FacileApp, and
 * closing the window sets the ended and changeLang flags on FacileWinThreadEN. During test polling
 * the Modbus link stays open across timer ticks and is closed by endTestTimer on Home, Back from
 * the test page, language change or quit.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The window is both the event handler given to every page panel and the single ActionListener for
 * its own buttons, menu items and timer, so actionPerformed tells the sources apart by reference.
 */
public class FacileWinEN implements FacileEventsInterface, ActionListener {

	private JFrame frmFacileWinEN;
	private JButton btnIndietro;
	private JPanel pnlTab;
	private JButton btnAvanti;
	private JMenuBar menuBar;
	private JMenu mnAzioni;
	private JMenuItem mntmSelezioneLingua;
	private JMenuItem mntmEsci;
	private FacileIntroEN tabIntroEN;
	private FacileConnectionTypeEN tabConnectionTypeEN;
	private FacileConnectionModeEN tabConnectionModeEN;
	private FacileConnectionRicManEN tabConnectionRicManEN;
	private FacileMenuLoadTestEN tabMenuLoadTestEN;
	private FacileMenuSaveSendEN tabMenuSaveSendEN;
	private FacileCfg1EN tabCfg1EN;
	private FacileTestEN tabTestEN;
	private JButton btnHome;
	private JButton btnEsci;
	/**
	 * Decides what BACK and NEXT do and whether a timer tick keeps polling; it is null until the
	 * first setFacilePage call, so that first call records null as the previous page.
	 */
	private FacilePagesEnum currPage;
	private FacileApp fapp;
	private FacileWinThreadEN fth;
	/**
	 * Its ticks reach actionPerformed through the final else branch, because the timer matches
	 * none of the button or menu checks.
	 */
	private Timer tmr;
	/**
	 * True while test polling holds an open Modbus link, so readTestFromDev skips reopening on
	 * each tick and endTestTimer knows whether there is anything to close.
	 */
	private boolean mbOpened = false;
	
	/**
	 * Create the application.
	 */
	public FacileWinEN(FacileApp fa,FacileWinThreadEN wth) {

		// Both references are stored before initialize runs, because initialize writes fapp fields
		// and shows the first page.
		this.fapp = fa;
		this.fth = wth;
		
		initialize();
		
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmFacileWinEN = new JFrame();
		frmFacileWinEN.setIconImage(Toolkit.getDefaultToolkit().getImage(FacileWinEN.class.getResource("/img/QEED_icona_64x64.png")));
		// Closing the frame does nothing by itself and only leads to startEsci's confirmation, so
		// the frame is disposed only when the user picks the first option there.
		frmFacileWinEN.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frmFacileWinEN.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				startEsci();
			}
		});
		frmFacileWinEN.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent event) {

			}
		});
		frmFacileWinEN.setResizable(false);
		frmFacileWinEN.setTitle("TA-programmer-RS485");
		frmFacileWinEN.setSize(new Dimension(800, 600));
		frmFacileWinEN.setBounds(100, 100, 800, 600);

		menuBar = new JMenuBar();
		menuBar.setBackground(SystemColor.menu);
		menuBar.setFont(new Font("Segoe UI", Font.BOLD, 12));
		frmFacileWinEN.setJMenuBar(menuBar);

		mnAzioni = new JMenu("Actions");
		mnAzioni.setBackground(SystemColor.menu);
		mnAzioni.setFont(new Font("Segoe UI", Font.BOLD, 12));
		menuBar.add(mnAzioni);

		mntmSelezioneLingua = new JMenuItem("Select Language...");
		mntmSelezioneLingua.addActionListener(this);
		mntmSelezioneLingua.setBackground(SystemColor.menu);
		mntmSelezioneLingua.setFont(new Font("Segoe UI", Font.BOLD, 12));
		mnAzioni.add(mntmSelezioneLingua);

		JMenuItem mntmVerificaAggiornamento = new JMenuItem("Verifica Aggiornamento...");
		mntmVerificaAggiornamento.setVisible(false);
		mntmVerificaAggiornamento.setBackground(SystemColor.menu);
		mntmVerificaAggiornamento.setFont(new Font("Segoe UI", Font.BOLD, 12));
		mnAzioni.add(mntmVerificaAggiornamento);

		mntmEsci = new JMenuItem("Quit...");
		mntmEsci.addActionListener(this);
		mntmEsci.setBackground(SystemColor.menu);
		mntmEsci.setFont(new Font("Segoe UI", Font.BOLD, 12));
		mnAzioni.add(mntmEsci);
		// With a null layout every child uses absolute bounds: the 774x465 page panel starts at
		// y=11 and ends at y=476, just above the row of navigation buttons at y=487.
		frmFacileWinEN.getContentPane().setLayout(null);

		btnIndietro = new JButton("BACK");
		btnIndietro.addActionListener(this);
		btnIndietro.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnIndietro.setBounds(258, 487, 105, 52);
		frmFacileWinEN.getContentPane().add(btnIndietro);

		pnlTab = new JPanel();
		pnlTab.setName("PANEL1");
		pnlTab.setBackground(new Color(72,209,204));
		pnlTab.setBounds(10, 11, 774, 465);
		frmFacileWinEN.getContentPane().add(pnlTab);
		// The page panel also has no layout manager, so each page component placed in it must
		// carry its own bounds.
		pnlTab.setLayout(null);

		btnAvanti = new JButton("NEXT");
		btnAvanti.addActionListener(this);
		btnAvanti.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnAvanti.setBounds(440, 487, 105, 52);
		frmFacileWinEN.getContentPane().add(btnAvanti);
		
		btnHome = new JButton("GO TO STARTING PAGE");
		btnHome.addActionListener(this);
		btnHome.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnHome.setBounds(10, 487, 163, 52);
		frmFacileWinEN.getContentPane().add(btnHome);
		
		btnEsci = new JButton("QUIT");
		btnEsci.addActionListener(this);
		btnEsci.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnEsci.setBounds(679, 487, 105, 52);
		frmFacileWinEN.getContentPane().add(btnEsci);

		// Every page gets this window as its handler, so any choice made inside a page comes back
		// through executeEvent.
		tabIntroEN = new FacileIntroEN();
		tabIntroEN.setFacileEventHandler(this);

		tabConnectionTypeEN = new FacileConnectionTypeEN();
		tabConnectionTypeEN.setFacileEventHandler(this);

		tabConnectionModeEN = new FacileConnectionModeEN();
		tabConnectionModeEN.setFacileEventHandler(this);

		tabConnectionRicManEN = new FacileConnectionRicManEN();
		tabConnectionRicManEN.setFacileEventHandler(this);

		tabMenuLoadTestEN = new FacileMenuLoadTestEN();
		tabMenuLoadTestEN.setFacileEventHandler(this);

		tabMenuSaveSendEN = new FacileMenuSaveSendEN();
		tabMenuSaveSendEN.setFacileEventHandler(this);

		tabCfg1EN = new FacileCfg1EN();
		tabCfg1EN.setFacileEventHandler(this);

		tabTestEN = new FacileTestEN();
		tabTestEN.setFacileEventHandler(this);

		// The app starts offline. ultimaPaginaValida is cleared here, but the setFacilePageIntro
		// call below sets it again straight away.
		fapp.isOffline = true;
		fapp.ultimaPaginaValida = false;
		
		// Created but not started. setFacilePageTest sets the real delays and starts it each time
		// the test page is entered.
		tmr = new Timer(100, this);
		
		setFacilePageIntro();
	}


	public JButton getBtnIndietro() {
		return btnIndietro;
	}
	public JPanel getPanel() {
		return pnlTab;
	}
	public JButton getBtnAvanti() {
		return btnAvanti;
	}
	public JMenuBar getMenuBar() {
		return menuBar;
	}
	public JMenu getMnAzioni() {
		return mnAzioni;
	}
	public JMenuItem getMntmSelezioneLingua() {
		return mntmSelezioneLingua;
	}
	public JMenuItem getMntmEsci() {
		return mntmEsci;
	}

	/**
	 * Maps each event from a page panel to a page change or an action. An event with no matching
	 * branch changes nothing.
	 */
	@Override
	public void executeEvent(FacileEventsEnum ev) {
		if (ev == FacileEventsEnum.FacileEvCfg) {
			//OPERATIONS FOR GENERIC DEVICE CONFIGURATION
			setFacilePageConnectionType();
		}
		else if (ev == FacileEventsEnum.FacileEvFWupd) {
			//OPERATIONS FOR FIRMWARE UPDATE
			setFacilePageFWupdate();
		}
		else if (ev == FacileEventsEnum.FacileEvUSB) {
			//CONNECTION VIA USB BRIDGE
			setFacilePageConnectionMode();
		}
		else if (ev == FacileEventsEnum.FacileEvOffline) {
			//OPERATIONS WITHOUT A CONNECTED DEVICE
			fapp.isOffline = true;
			// The flag is set before the menu page is shown, because setFacilePageMenuLoadTest
			// passes fapp.isOffline to the panel.
			setFacilePageMenuLoadTest();
		}
		else if (ev == FacileEventsEnum.FacileEvRicercaAutomatica) {
			//AUTOMATIC SEARCH DEVICE TO CONFIGURE (NOTHING TO DO)
		}
		else if (ev == FacileEventsEnum.FacileEvRicercaManuale) {
			//MANUAL CONNECTION WITH SERIAL COM PORT SELECTION
			setFacilePageConnectionRicMan();
		}
		else if (ev == FacileEventsEnum.FacileEvRicercaManualeAggiorna) {
			//UPDATE SERIAL COM PORT LIST
			aggiornaFacilePageConnectionRicMan();
		}
		else if (ev == FacileEventsEnum.FacileEvCfgDefault) {
			//SET DEFAULT PARAMETERS FOR DEVICE CONFIGURATION
			fapp.param.setFactoryDefault();
			// Defaults are written into fapp.param first, because setFacilePageCfg1 fills the page
			// fields from fapp.param.
			setFacilePageCfg1();
		}
		else if (ev == FacileEventsEnum.FacileEvGoCfgStart) {
			//BACK TO THE LOAD / TEST MENU
			setFacilePageMenuLoadTest();
		}
		else if (ev == FacileEventsEnum.FacileEvFwStart) {
			//FIRMWARE UPDATE VIA USB STICK (NOTHING TO DO)
		}
		else if (ev == FacileEventsEnum.FacileEvRicercaManualeStart) {
			//START MANUAL CONNECTION WITH SERIAL COM PORT SELECTION
			startRicercaManuale();
		}
		else if (ev == FacileEventsEnum.FacileEvLoadFile) {
			//LOAD CONFIGURATION FILE (.cfg)
			startLoadFile();
		}
		else if (ev == FacileEventsEnum.FacileEvSaveFile) {
			//SAVE CONFIGURATION FILE (.cfg)
			startSaveFile();
		}
		else if (ev == FacileEventsEnum.FacileEvSendDev) {
			//SEND CONFIGURATION TO DEVICE
			if (sendCfgToDev()) {
				//TEST MENU (IF CONFIGURATION SENT SUCCESSFULLY)
				setFacilePageTest();
			}
		}
		else if (ev == FacileEventsEnum.FacileEvLoadDev) {
			//READ CONFIGURATION FROM DEVICE (THE CONFIGURATION PAGE IS SHOWN EITHER WAY)
			if (readCfgFromDev()) {
			}
			// On a failed read, fapp.param may be only partly overwritten (for example, the
			// address block read but the float block failed), and the page shows that mix.
			setFacilePageCfg1();
		}
		else if (ev == FacileEventsEnum.FacileEvTest) {
			//TEST MENU
			setFacilePageTest();
		}
	}

	/**
	 * The final else treats any source that is not a known button or menu item as a timer tick.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnHome) {
			// Polling is stopped and any open link is closed before going home, from whichever
			// page is current.
			endTestTimer();
			setFacilePageIntro();
		}
		else if (e.getSource() == btnAvanti) {
			// What NEXT does depends on currPage; on pages not listed here it does nothing.
			if (currPage == FacilePagesEnum.FacilePageIntro) {
				//NEXT -> FacilePageConnectionType
				setFacilePageConnectionType();
			}
			else if (currPage == FacilePagesEnum.FacilePageCfg1) {
				//NEXT -> FacilePageMenuSaveSend
				setFacilePageMenuSaveSend();
			}
			else if (currPage == FacilePagesEnum.FacilePageConnectionMode) {
				//NEXT -> FacilePageConnectionRicMan
				fapp.isOffline = false;
				// The link is marked online before the next page is shown, so later pages treat
				// the session as connected.
				setFacilePageConnectionRicMan();
			}
			else if (currPage == FacilePagesEnum.FacilePageConnectionRicMan) {
				//NEXT -> FacilePageMenuLoadTest
				fapp.isOffline = false;
				// isOffline must be false before setFacilePageMenuLoadTest, which hands it to the
				// menu panel.
				setFacilePageMenuLoadTest();
			}
		}
		else if (e.getSource() == btnIndietro) {
			// BACK follows the wizard path in reverse. From the load/test menu it always returns
			// to the connection type page, whether the user came there offline or online.
			if (currPage == FacilePagesEnum.FacilePageFWupdCfg) {
				//BACK -> FacilePageIntro
				setFacilePageIntro();
			}
			else if (currPage == FacilePagesEnum.FacilePageFWupdate) {
				//BACK -> FacilePageFWupdCfg
				setFacilePageFWupdCfg();
			}
			else if (currPage == FacilePagesEnum.FacilePageConnectionType) {
				//BACK -> FacilePageIntro
				setFacilePageIntro();
			}
			else if (currPage == FacilePagesEnum.FacilePageConnectionMode) {
				//BACK -> FacilePageConnectionType
				setFacilePageConnectionType();
			}
			else if (currPage == FacilePagesEnum.FacilePageConnectionRicMan) {
				//BACK -> FacilePageConnectionMode
				setFacilePageConnectionMode();
			}
			else if (currPage == FacilePagesEnum.FacilePageMenuLoadTest) {
				//BACK -> FacilePageConnectionType
				setFacilePageConnectionType();
			}
			else if (currPage == FacilePagesEnum.FacilePageCfg1) {
				//BACK -> FacilePageMenuLoadTest
				setFacilePageMenuLoadTest();
			}
			else if (currPage == FacilePagesEnum.FacilePageMenuSaveSend) {
				//BACK -> FacilePageCfg1
				setFacilePageCfg1();
			}
			else if (currPage == FacilePagesEnum.FacilePageTest) {
				//BACK -> FacilePageMenuLoadTest
				endTestTimer();
				// The timer is stopped and the link closed before leaving; the tick itself would
				// also stop polling once currPage changes.
				setFacilePageMenuLoadTest();
			}
		}
		else if (e.getSource() == btnEsci) {
			//ESCI
			startEsci();	
		}
		else if (e.getSource() == mntmEsci) {
			startEsci();
		}
		else if (e.getSource() == mntmSelezioneLingua) {
			// The language dialog is centred on this frame, and its isOk result is read right
			// after setVisible(true) returns.
			FacileLangEN fd = new FacileLangEN();
			fd.showCentered(frmFacileWinEN.getBounds());
			fd.setVisible(true);
			if (fd.isOk()) {
				endTestTimer();
				// On confirmation the choice is saved through saveAppIni, this window is closed,
				// and the thread flags are set the opposite way from startEsci (ended false,
				// changeLang true), so the owning thread can tell a language switch from a quit.
				fapp.lang = fd.getLang();
				fapp.saveAppIni();
				frmFacileWinEN.setVisible(false);	//CHIUDO FINESTRA
				frmFacileWinEN.dispose();
				fth.ended = false;
				fth.changeLang = true;
			}
			// The dialog is disposed whether the user confirmed or cancelled.
			fd.dispose();
		}
		else {
			//TIMER TICK: POLL THE TEST VALUES WHILE ON THE TEST PAGE
			tmr.stop();
			if (currPage == FacilePagesEnum.FacilePageTest) {
				readTestFromDev();
				tmr.start();
			}
		}

	}

	protected JButton getBtnHome() {
		return btnHome;
	}
	protected JButton getBtnEsci() {
		return btnEsci;
	}
	
	
	/*
	 * ------------------------------------------------------------------------------
	 * 
	 * 		SET PAGES
	 * 
	 * ------------------------------------------------------------------------------
	 */

	protected void setFacilePage(FacilePagesEnum p,Component c) {

		// The page being left is stored in the shared app before currPage is overwritten.
		fapp.ultimaPagina = currPage;
		fapp.ultimaPaginaValida = true;

		currPage = p;
		// Removing everything first keeps exactly one page component in the panel.
		pnlTab.removeAll();
		pnlTab.add(c);
		pnlTab.repaint();
		// The panel is hidden and shown again around a 50 ms sleep on the calling thread, usually
		// the event thread, so the UI is blocked for that time. An interruption is only printed.
		pnlTab.setVisible(false);
		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
		pnlTab.setVisible(true);
	}
	
	/**
	 * Each page setter swaps the page and then sets which navigation buttons work. On the intro
	 * page only NEXT is enabled, because there is nothing to go back to.
	 */
	protected void setFacilePageIntro() {
		setFacilePage(FacilePagesEnum.FacilePageIntro,tabIntroEN);
		btnHome.setEnabled(false);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(false);
	}
	
	/**
	 * Only toggles the navigation buttons; currPage and the panel content stay unchanged, so BACK
	 * then acts on whatever page is still current.
	 */
	protected void setFacilePageFWupdCfg() {
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacilePageConnectionType() {
		setFacilePage(FacilePagesEnum.FacilePageConnectionType,tabConnectionTypeEN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	/**
	 * Like setFacilePageFWupdCfg, this only changes button states and leaves currPage as it was.
	 */
	protected void setFacilePageFWupdate() {
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacilePageConnectionMode() {
		setFacilePage(FacilePagesEnum.FacilePageConnectionMode,tabConnectionModeEN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacilePageConnectionRicMan() {
		
		// The port list is read again on every entry to the page, so newly plugged adapters
		// appear.
		String[] coms = fapp.facileGetCommPorts();
		tabConnectionRicManEN.setSerialPorts(coms);
		setFacilePage(FacilePagesEnum.FacilePageConnectionRicMan,tabConnectionRicManEN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	/**
	 * Refreshes only the port list; the current page and buttons stay as they are.
	 */
	protected void aggiornaFacilePageConnectionRicMan() {
		String[] coms = fapp.facileGetCommPorts();
		tabConnectionRicManEN.setSerialPorts(coms);
	}
	
	protected void setFacilePageMenuLoadTest() {
		// The panel is told about offline mode before it is shown, so it can adapt its options.
		tabMenuLoadTestEN.setOffline(fapp.isOffline);
		setFacilePage(FacilePagesEnum.FacilePageMenuLoadTest,tabMenuLoadTestEN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacilePageCfg1() {
		// The fields are refilled from fapp.param on every entry, so they always reflect the last
		// loaded, read or saved values.
		tabCfg1EN.initPage(fapp.param);
		setFacilePage(FacilePagesEnum.FacilePageCfg1,tabCfg1EN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacilePageMenuSaveSend() {
		// Edits are copied into fapp.param only when moving forward; BACK from the config page
		// does not call savePage, so edits made there are not stored.
		tabCfg1EN.savePage(fapp.param);
		tabMenuSaveSendEN.setOffline(fapp.isOffline);
		setFacilePage(FacilePagesEnum.FacilePageMenuSaveSend,tabMenuSaveSendEN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacilePageTest() {
		// The display is cleared and the progress bar reset before the first poll. The comm string
		// reads like "<baud> Baud <parity> 8bit 1stopbit Delay=<delay>".
		tabTestEN.setNessunValore();
		tabTestEN.setPbar(10);
		tabTestEN.setCommString(String.format("%s Baud %s 8bit 1stopbit Delay=%s", fapp.getBaudString(),fapp.getParityString(),fapp.getDelayString()));
		setFacilePage(FacilePagesEnum.FacilePageTest,tabTestEN);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
		// With repeats off the timer fires once per start, after the 5 ms initial delay;
		// actionPerformed restarts it after each poll.
		tmr.setInitialDelay(5);
		tmr.setDelay(10);
		tmr.setRepeats(false);
		tmr.start();
	}
	
	

	/*
	 * ------------------------------------------------------------------------------
	 * 
	 * 		COMMON INTERFACE
	 * 
	 * ------------------------------------------------------------------------------
	 */

	public void facileShow() {
		
		frmFacileWinEN.setVisible(true);
		
	}
	
	public boolean isFacileShowed() {
		
		return frmFacileWinEN.isVisible();
	}

	/**
	 * Asks for confirmation. Only the first option (index 0) quits; NO or closing the dialog (-1)
	 * leaves everything as it was.
	 */
	private void startEsci() {
		//EXIT CONFIRM MSG 
		Object[] options = {"SI","NO"};
		int n = JOptionPane.showOptionDialog(frmFacileWinEN, "SURE TO QUIT THE APPLICATION?", 
				"FACILE",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
		if (n == 0) {
			// The test timer and any open link are shut down before the frame is disposed; ended
			// true with changeLang false marks a plain quit for the owning thread.
			endTestTimer();
			frmFacileWinEN.setVisible(false);	//CHIUDO FINESTRA
			frmFacileWinEN.dispose();
			fth.ended = true;
			fth.changeLang = false;
		}
	}
	
	/**
	 * Runs a chain of modal dialogs in which each step continues only on the first option (index
	 * 0). The default button is the second option, so Enter or closing a dialog stops the chain.
	 */
	private void startFwUpdateUSBdisk() {
		
		//CREARE UN AGGIORNAMENTO FIRMWARE PER TA-programmer-RS485 SU CHIAVETTA USB
		//INSERIRE LA CHIAVETTA USB DA UTILIZZARE
		Object[] options = {"YES","CANCEL"};
		int n = JOptionPane.showOptionDialog(frmFacileWinEN, "INSERIRE LA CHIAVETTA USB DA UTILIZZARE PER L'AGGIORNAMENTO DEL FIRMWARE", 
				"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
		if (n == 0) {
			//USB DISK INSERTED
			Object[] options2 = {"CONFERMA","ANNULLA"};
			n = JOptionPane.showOptionDialog(frmFacileWinEN, "TUTTI I DATI DELLA CHIAVETTA USB ANDRANNO PERSI, SICURI DI CONTINUARE?", 
					"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,options2,options2[1]);
			if (n == 0) {
				JFileChooser f = new JFileChooser();
				f.setFileSelectionMode(JFileChooser.FILES_ONLY);
				f.setFileFilter(new FileNameExtensionFilter("TA-PROGRAMMER-RS485 FIRMWARE UPDATE", ".FFW"));
				f.setMultiSelectionEnabled(false);
				if (f.showOpenDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION) {
					File fn = f.getSelectedFile();
					Object[] options3 = {"CONTINUA"};
					// A name typed in the chooser that does not match an existing regular file
					// leads to the error message instead.
					if (fn.isFile() && fn.exists()) {
						//REMOVABLE DISK SELECTION
						Object[] disks = {"DISCO A","DISCO B"};
						String diskSel = (String) JOptionPane.showInputDialog(frmFacileWinEN,
								"SELEZIONARE IL DISCO RIMOVIBILE DA UTILIZZARE PER L'AGGIORNAMENTO FIRMWARE", 
								"TA-PROGRAMMER-RS485",
								JOptionPane.QUESTION_MESSAGE,
								null,
								disks,
								disks[0]);
						//SICURO DI SELEZIONARE IL DISCO X PER L'AGGIORNAMENTO DEL FIRMWARE
						n = JOptionPane.showOptionDialog(frmFacileWinEN, String.format("SICURI DI SELEZIONARE IL DISCO %s",diskSel), 
							"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
						if (n == 0) {
								n = JOptionPane.showOptionDialog(frmFacileWinEN, "CHIAVETTA USB CREATA CON SUCCESSO", 
										"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,options3,options3[0]);
						}
					} else {
						//ERRORE - IL FILE NON ESISTE
						n = JOptionPane.showOptionDialog(frmFacileWinEN, "ERRORE : IL FILE NON ESISTE", 
								"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);
					}
					
				}
			}
		}
	}
	
	/**
	 * Link settings are reset to fixed starting values before probing the selected port, replacing
	 * any values copied in by an earlier successful send.
	 */
	private void startRicercaManuale() {
		Object[] options = {"CONTINUE"};
		String com = tabConnectionRicManEN.getSelectedComPort();
		fapp.modbusAddr = 1;
		fapp.comBaud = 1;
		fapp.comParity = 0;
		fapp.qiDelay = 1;
		if (fapp.checkConnected(com)) {
			JOptionPane.showOptionDialog(frmFacileWinEN, "DEVICE CONNECTED", "TA-PROGRAMMER-RS485", 
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			// Only a successful probe switches to online mode and moves on to the load/test menu;
			// on failure the user stays on the port page.
			fapp.isOffline = false;
			setFacilePageMenuLoadTest();
		}
		else {
			//NESSUN DISPOSITIVO COLLEGATO SULLA PORTA COM SELEZIONATA
			JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR: DEVICE NOT CONNECTED", "TA-PROGRAMMER-RS485", 
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
		}
	}
	
	/**
	 * Opens a .cfg file into fapp.param through loadCfg. Only a successful load moves to the
	 * config page, which then shows the loaded values.
	 */
	private void startLoadFile() {
		JFileChooser f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);
		f.setFileFilter(new FileNameExtensionFilter("TA-programmer-RS485 CONFIGURATION FILE", "cfg"));
		f.setMultiSelectionEnabled(false);
		if (f.showOpenDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION) {
			File fn = f.getSelectedFile();
			Object[] options3 = {"CONTINUE"};
			// A typed name that matches no existing file leads to the "not existing" message, not
			// to loadCfg.
			if (fn.isFile() && fn.exists()) {
				//LOAD FILE (.cfg) EXISTING
				//LEGGO LA CONFIGURAZIONE DAL FILE
				if (fapp.loadCfg(fn.getAbsolutePath())) {
					setFacilePageCfg1();
				}
				else {
					JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR : FORMAT NOT VALID", 
							"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);
				}
			} 
			else {
				JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR : FILE NOT EXISTING", 
						"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);
			}
		}
	}
	
	/**
	 * Adds .cfg when the chosen name lacks it: "plant" becomes "plant.cfg". endsWith is
	 * case-sensitive, so "plant.CFG" becomes "plant.CFG.cfg".
	 */
	private void startSaveFile() {
		JFileChooser f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);
		f.setFileFilter(new FileNameExtensionFilter("TA-programmer-RS485 CONFIGURATION FILE", "cfg"));
		f.setMultiSelectionEnabled(false);
		if (f.showSaveDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION) {
			File fn = f.getSelectedFile();
			String path = fn.getAbsolutePath();
			String extension = ".cfg";
			if (!path.endsWith(extension)) {
				path += extension;
				fn = new File(path);
			}
			//CREO FILE .cfg
			Object[] options3 = {"CONTINUE"};
			boolean toSave = false;
			// An existing file is overwritten only after confirmation. The default button is
			// CANCEL, and closing the dialog (-1) also skips the save.
			if (fn.exists()) {
				Object[] options2 = {"CONFIRM","CANCEL"};
				int n = JOptionPane.showOptionDialog(frmFacileWinEN, "OVERWRITE THE EXISTING FILE?", 
						"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,options2,options2[1]);
				if (n == 0) {
					//CONTINUE
					toSave = true;
				}
			}
			else {
				toSave = true;
			}
			if (toSave) {
				// Only a failure is reported; a successful save gives no message.
				if (!fapp.saveCfg(fn.getAbsolutePath())) {
					JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR : IMPOSSIBLE TO SAVE THE SELECTED FILE", 
							"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);					
				}
			}
		}
	}
	
	/**
	 * Writes the configuration as register pairs starting at 2: address and delay at 2-3, baud and
	 * parity at 4-5, input start float at 6-7, input end float at 8-9, outputs at 10-11, then
	 * single writes to 12 and 39. Each write runs only if the previous reply was non-null, so the
	 * first failure stops the chain.
	 */
	private boolean sendCfgToDev() {
		boolean ok = false;
		byte[] reply = null;
		if (fapp.modbus_open()) {
			// One two-element buffer is reused for every pair; float_to_modbus_lsw fills both
			// slots from one float, which is why each float takes two registers.
			int[] values = new int[2];
			values[0] = fapp.param.mbAddr;
			values[1] = fapp.param.mbDelay;
			reply = fapp.modbus_write_multiple_register(2, values);
			if (reply != null) {
				values[0] = fapp.param.mbBaud;
				values[1] = fapp.param.mbParity;
				reply = fapp.modbus_write_multiple_register(4, values);
				if (reply != null) {			
					fapp.float_to_modbus_lsw(values, 0, fapp.param.inSS);
					reply = fapp.modbus_write_multiple_register(6, values);
					if (reply != null) {
						fapp.float_to_modbus_lsw(values, 0, fapp.param.inSE);
						reply = fapp.modbus_write_multiple_register(8, values);
						if (reply != null) {
							values[0] = fapp.param.outSS;
							values[1] = fapp.param.outSE;
							reply = fapp.modbus_write_multiple_register(10, values);
							if (reply != null) {
								//RWPMD
								if (fapp.param.inSS < 0) {
									//BIPOLARE
									values[0] = 2;
								}
								else {
									values[0] = 0;
								}
								reply = fapp.modbus_write_single_register(12, values[0]);	//RWPMD
								if (reply != null) {
									reply = fapp.modbus_write_single_register(39, 0xC1C0);	//CMD_FUNC
									if (reply != null) {
										//ALL OK
										ok = true;
									}
								}
							}
						}
					}
				}
			}
		}
		// After the user closes the success dialog, a second command goes to register 39, and only
		// its reply decides the final result.
		Object[] options3 = {"CONTINUE"};
		if (ok) {
			int n = JOptionPane.showOptionDialog(frmFacileWinEN, "<HTML><CENTER>DEVICE CONFIGURED : TO MAKE THE CHANGES EFFECTIVE<BR>SET THE DIP-SWITCH TO ALL ZEROS</CENTER></HTML>",
					"FACILE",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,options3,options3[0]);
			reply = fapp.modbus_write_single_register(39, 0xC1A0);	//CMD_FUNC
			if (reply != null) {
				ok = true;
				//close modbus
				fapp.modbus_close();
				// The app's link settings take the values just sent, so later connections use the
				// new ones: for example, mbAddr 5 makes modbusAddr 5.
				fapp.modbusAddr = fapp.param.mbAddr;
				fapp.comBaud = fapp.param.mbBaud;
				fapp.comParity = fapp.param.mbParity;
				fapp.qiDelay = fapp.param.mbDelay;
			}
			else {
				ok = false;
				fapp.modbus_close();
				//ERORE COMUNICAZIONE VERSO DISPOSITIVO
				n = JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR : IMPOSSIBLE TO COMMUNICATE WITH THE DEVICE", 
						"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);					
			}
		}
		else {
			//ERRORE INVIO CFG AL DISPOSITIVO
			fapp.modbus_close();
			JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR : IMPOSSIBLE TO SEND THE CONFIGURATION TO THE DEVICE", 
					"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);					
		}
		return ok;
	}
	
	/**
	 * Reads back the same layout that sendCfgToDev writes: four registers from 2 in the order
	 * address, delay, baud and parity; two floats from 6 at offsets 0 and 2; and two output values
	 * from 10. The reply of the command write to register 39 is not checked.
	 */
	private boolean readCfgFromDev() {
		boolean ok = false;
		if (fapp.modbus_open()) {
			fapp.modbus_write_single_register(39, 0x6116);	//CMD_FUNC
			int[] values = fapp.modbus_read_holding_register(2, 4);
			if (values != null) {
				//ok 
				fapp.param.mbAddr = values[0];
				fapp.param.mbDelay = values[1];
				fapp.param.mbBaud = values[2];
				fapp.param.mbParity = values[3];
				values = fapp.modbus_read_holding_register(6, 4);
				if (values != null) {
					//ok 
					fapp.param.inSS = fapp.modbus_lsw_to_float(values, 0);	//INPUT SPAN START
					fapp.param.inSE = fapp.modbus_lsw_to_float(values, 2);	//INPUT SPAN END
					values = fapp.modbus_read_holding_register(10, 2);
					if (values != null) {
						//ok 
						fapp.param.outSS = values[0];
						fapp.param.outSE = values[1];
						ok = true;
					}
				}
			}
		}
		//close modbus
		fapp.modbus_close();
		Object[] options3 = {"CONTINUA"};
		if (ok) {
			JOptionPane.showOptionDialog(frmFacileWinEN, "CONFIGURATION READ FROM THE DEVICE", "TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,options3,options3[0]);
		}
		else {
			//ERRORE LETTURA CFG DAL DISPOSITIVO
			JOptionPane.showOptionDialog(frmFacileWinEN, "ERROR : IMPOSSIBLE TO READ THE CONFIGURATION FROM THE DEVICE", 
					"TA-PROGRAMMER-RS485",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null,options3,options3[0]);					
		}
		return ok;
	}
	
	
	/**
	 * Opens the link only on the first tick and keeps it open through mbOpened. Each poll reads
	 * three registers from 35 and two from 47, and the result only updates the test panel.
	 */
	private boolean readTestFromDev() {
		
		boolean ok = false;
		boolean ok2 = false;
		if (mbOpened) {
			ok2 = true;
		} else {
			if (fapp.modbus_open()) {
				mbOpened = true;
				ok2 = true;
			}
		}
		
		if (ok2) {
			
			int[] values = fapp.modbus_read_holding_register(35, 3);
			if (values != null) {
				//ok 
				
				//HR 35 -> TEMPERATURA (x10), HR 36-37 -> MILLIAMPERE
				//HR 47 -> ERROR FLAGS, HR 48 -> OUTPUT
				int[] values2 = fapp.modbus_read_holding_register(47, 2);
				if (values2 != null) {
					try {
						// The temperature register holds tenths of a degree, so a raw 235 becomes
						// 23.5.
						float temp = values[0];
						temp = (float) (temp / 10.0);	//temperatura
						float mA = fapp.modbus_lsw_to_float(values, 1);
						int vout = values2[1];
						boolean errCfg;
						// Each error is one bit of register 47. A raw 0x0005 sets errCfg (bit
						// 0x0001) and errOver (bit 0x0004) and leaves the other two false.
						if ((values2[0] & 0x0001) != 0) errCfg = true; else errCfg = false;
						boolean errTar;
						if ((values2[0] & 0x0002) != 0) errTar = true; else errTar = false;
						boolean errOver;
						if ((values2[0] & 0x0004) != 0) errOver = true; else errOver = false;
						boolean errUnder;
						if ((values2[0] & 0x0008) != 0) errUnder = true; else errUnder = false;
						tabTestEN.setNoCommunication(false);
						tabTestEN.setValori(mA,temp,vout,errCfg,errTar,errOver,errUnder);
						tabTestEN.avanzamento();
						ok = true;
					}
					catch (Exception e) {
						
					}
				}
			}
		}
		
		// A failed poll neither closes the link nor clears mbOpened, so the next tick retries on
		// the same connection.
		if (!ok) {
			//ERRORE LETTURA TEST
			
			tabTestEN.setNoCommunication(true);
		}
		
		return ok;
		
	}
	
	
	/**
	 * Can be called any number of times: it always stops the timer, closes the link only when
	 * polling opened it, and clears the flag so the next test page opens a new link.
	 */
	private void endTestTimer() {
		tmr.stop();
		if (mbOpened) {
			fapp.modbus_close();
			mbOpened = false;
		}
	}
	
}
