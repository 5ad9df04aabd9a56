/*
 * Builds a fixed 800x600 Swing wizard window whose central panel shows one page at a time.
 * Navigation comes from the HOME, AVANTI, INDIETRO and ESCI buttons and from events that the pages
 * raise through executeEvent. Shared state lives in the FacileApp object (offline flag, previous
 * page, serial settings, device parameters), and the window reports how it ended by setting the
 * ended and changeLang flags on the thread object passed in. Device work goes through Modbus calls
 * on FacileApp: sending writes registers in a fixed order and then a commit command, reading fills
 * fapp.param, and the test page polls registers on a one-shot Swing Timer that re-arms itself only
 * while that page is current. The serial link opened for polling stays open across ticks until
 * endTestTimer closes it, which the home, back, exit and language paths call.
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
 * Page events arrive through executeEvent. Buttons, menu items and the timer all arrive through
 * actionPerformed, which tells them apart by comparing the event source by identity.
 */
public class FacileWinIT implements FacileEventsInterface, ActionListener {

    private JFrame frmFacileWinIT;
    private JButton btnIndietro;
    private JPanel pnlTab;
    private JButton btnAvanti;
    private JMenuBar menuBar;
    private JMenu mnAzioni;
    private JMenuItem mntmSelezioneLingua;
    private JMenuItem mntmEsci;
	private FacileIntroIT tabIntroIT;
	private FacileConnectionTypeIT tabConnectionTypeIT;
	private FacileConnectionModeIT tabConnectionModeIT;
	private FacileConnectionRicManIT tabConnectionRicManIT;
	private FacileMenuLoadTestIT tabMenuLoadTestIT;
	private FacileMenuSaveSendIT tabMenuSaveSendIT;
	private FacileCfg1IT tabCfg1IT;
	private FacileTestIT tabTestIT;

	private JButton btnHome;
	private JButton btnEsci;

	/**
	 * Decides where AVANTI and INDIETRO lead and whether a timer tick polls the device. Only
	 * setFacilePage assigns it, so it starts as null until the first page is shown.
	 */
	private FacilePagesEnum currPage;
	private FacileApp fapp;
	/**
	 * Receives the outcome of the window: ended=true and changeLang=false on exit, ended=false and
	 * changeLang=true on a language change.
	 */
	private FacileWinThreadIT fth;
	/**
	 * A single timer whose listener is this object. Its ticks match none of the button or menu
	 * sources, so they land in the final else branch of actionPerformed.
	 */
	private Timer tmr;
	/**
	 * True while readTestFromDev holds a serial link open across polling ticks. Only endTestTimer
	 * resets it and closes the link.
	 */
	private boolean mbOpened = false;
	
	/**
	 * Create the application.
	 */
	public FacileWinIT(FacileApp fa, FacileWinThreadIT wth) {
		// Both references must be stored before initialize runs, because initialize writes fapp
		// fields and ends by showing the first page through setFacilePage, which also uses fapp.
		fapp = fa;
		fth = wth;
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmFacileWinIT = new JFrame();
		frmFacileWinIT.setIconImage(Toolkit.getDefaultToolkit().getImage(FacileWinIT.class.getResource("/img/QEED_icona_64x64.png")));
		// The close box does nothing by itself, so every close goes through the startEsci
		// confirmation. Answering NO or dismissing that dialog leaves the window open.
		frmFacileWinIT.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frmFacileWinIT.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent event)
				{
					startEsci();
				}
			});
		frmFacileWinIT.addComponentListener(new ComponentAdapter()
			{
				@Override
			    public void componentShown(ComponentEvent e)
				{

			    }
			});
		// The content pane and the page panel both use absolute bounds, so the layout below only
		// fits this fixed, non-resizable size.
		frmFacileWinIT.setResizable(false);
		frmFacileWinIT.setTitle("TA-programmer-RS485");
		frmFacileWinIT.setSize(new Dimension(800, 600));

		// Finestra estesa
		frmFacileWinIT.setBounds(100, 100, 800, 600);

		menuBar = new JMenuBar();
		menuBar.setBackground(SystemColor.menu);
		menuBar.setFont(new Font("Segoe UI", Font.BOLD, 12));
		frmFacileWinIT.setJMenuBar(menuBar);

        mnAzioni = new JMenu("Azioni");
        mnAzioni.setBackground(SystemColor.menu);
        mnAzioni.setFont(new Font("Segoe UI", Font.BOLD, 12));
        menuBar.add(mnAzioni);

        mntmSelezioneLingua = new JMenuItem("Selezione Lingua...");
		mntmSelezioneLingua.addActionListener(this);
        mntmSelezioneLingua.setBackground(SystemColor.menu);
        mntmSelezioneLingua.setFont(new Font("Segoe UI", Font.BOLD, 12));
        mnAzioni.add(mntmSelezioneLingua);

        JMenuItem mntmVerificaAggiornamento = new JMenuItem("Verifica Aggiornamento...");
        mntmVerificaAggiornamento.setVisible(false);
        mntmVerificaAggiornamento.setBackground(SystemColor.menu);
        mntmVerificaAggiornamento.setFont(new Font("Segoe UI", Font.BOLD, 12));
        mnAzioni.add(mntmVerificaAggiornamento);

        mntmEsci = new JMenuItem("Esci...");
        mntmEsci.addActionListener(this);
        mntmEsci.setBackground(SystemColor.menu);
        mntmEsci.setFont(new Font("Segoe UI", Font.BOLD, 12));
        mnAzioni.add(mntmEsci);
        // A null layout means every component added to the content pane needs explicit bounds, as
        // each button below has.
        frmFacileWinIT.getContentPane().setLayout(null);

        btnIndietro = new JButton("INDIETRO");
		btnIndietro.addActionListener(this);
	    btnIndietro.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnIndietro.setBounds(258, 487, 105, 52);
		frmFacileWinIT.getContentPane().add(btnIndietro);

		// The page area covers y 11 to 476, and the button row sits below it at y 487. Because
		// this panel also has a null layout, each page component must carry its own bounds to
		// appear.
		pnlTab = new JPanel();
		pnlTab.setName("PANEL1");
		pnlTab.setBackground(new Color(72, 209, 204));
		pnlTab.setBounds(10, 11, 774, 465);
		frmFacileWinIT.getContentPane().add(pnlTab);
		pnlTab.setLayout(null);

		btnAvanti = new JButton("AVANTI");
		btnAvanti.addActionListener(this);
	    btnAvanti.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnAvanti.setBounds(440, 487, 105, 52);
		frmFacileWinIT.getContentPane().add(btnAvanti);

		btnHome = new JButton("VAI A PAGINA INIZIALE");
		btnHome.addActionListener(this);
	    btnHome.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnHome.setBounds(10, 487, 163, 52);
		frmFacileWinIT.getContentPane().add(btnHome);

		btnEsci = new JButton("ESCI");
		btnEsci.addActionListener(this);
	    btnEsci.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnEsci.setBounds(679, 487, 105, 52);
		frmFacileWinIT.getContentPane().add(btnEsci);

		// Each page is created once and reused on every visit. Registering this object as its
		// handler routes the page's events into executeEvent.
		tabIntroIT = new FacileIntroIT();
		tabIntroIT.setFacileEventHandler(this);

        tabConnectionTypeIT = new FacileConnectionTypeIT();
        tabConnectionTypeIT.setFacileEventHandler(this);

        tabConnectionModeIT = new FacileConnectionModeIT();
        tabConnectionModeIT.setFacileEventHandler(this);

        tabConnectionRicManIT = new FacileConnectionRicManIT();
        tabConnectionRicManIT.setFacileEventHandler(this);

        tabMenuLoadTestIT = new FacileMenuLoadTestIT();
        tabMenuLoadTestIT.setFacileEventHandler(this);

        tabMenuSaveSendIT = new FacileMenuSaveSendIT();
        tabMenuSaveSendIT.setFacileEventHandler(this);

        tabCfg1IT = new FacileCfg1IT();
        tabCfg1IT.setFacileEventHandler(this);

        tabTestIT = new FacileTestIT();
        tabTestIT.setFacileEventHandler(this);

        // Starts in offline mode. The setFacilePageIntro call at the end of this method sets
        // ultimaPaginaValida back to true and stores the still-null currPage as ultimaPagina.
        fapp.isOffline = true;
        fapp.ultimaPaginaValida = false;

        // The 100 ms delay is only a placeholder until setFacilePageTest sets the real delays
        // before each start.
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

	@Override
	public void executeEvent(FacileEventsEnum ev) {
		if(ev == FacileEventsEnum.FacileEvCfg)
		{
			setFacilePageConnectionType();
		}
		else if(ev == FacileEventsEnum.FacileEvFWupd)
		{
			setFacilePageFWupdate();
		}
		else if(ev == FacileEventsEnum.FacileEvUSB)
		{
			setFacilePageConnectionMode();
		}
		else if(ev == FacileEventsEnum.FacileEvOffline)
		{
			// The offline flag must be set before the menu page is built, because
			// setFacilePageMenuLoadTest passes fapp.isOffline to that page.
			fapp.isOffline = true;
			setFacilePageMenuLoadTest();
		}
		else if(ev == FacileEventsEnum.FacileEvRicercaAutomatica)
		{
		}
		else if(ev == FacileEventsEnum.FacileEvRicercaManuale)
		{
			setFacilePageConnectionRicMan();
		}
		else if(ev == FacileEventsEnum.FacileEvRicercaManualeAggiorna)
		{
			aggiornaFacilePageConnectionRicMan();
		}
		else if(ev == FacileEventsEnum.FacileEvCfgDefault)
		{
			// Factory defaults overwrite fapp.param before Cfg1 loads its fields from it in
			// initPage.
			fapp.param.setFactoryDefault();
			setFacilePageCfg1();
		}
		else if(ev == FacileEventsEnum.FacileEvGoCfgStart)
		{
			setFacilePageMenuLoadTest();
		}
		else if(ev == FacileEventsEnum.FacileEvFwStart)
		{
		}
		else if(ev == FacileEventsEnum.FacileEvRicercaManualeStart)
		{
			startRicercaManuale();
		}
		else if(ev == FacileEventsEnum.FacileEvLoadFile)
		{
			startLoadFile();
		}
		else if(ev == FacileEventsEnum.FacileEvSaveFile)
		{
			startSaveFile();
		}
		else if(ev == FacileEventsEnum.FacileEvSendDev)
		{
			// The test page opens only when the full send succeeded. On failure sendCfgToDev has
			// already shown an error, and the current page stays.
			if(this.sendCfgToDev())
			{
				setFacilePageTest();
			}
		}
		else if(ev == FacileEventsEnum.FacileEvLoadDev)
		{
			// Cfg1 opens whether or not the read succeeded. A read that fails partway leaves
			// fapp.param partly updated; for example, if the first block succeeds and the second
			// fails, address, delay, baud and parity are new while the other fields are old.
			if(this.readCfgFromDev())
			{}
			setFacilePageCfg1();
		}
		else if(ev == FacileEventsEnum.FacileEvTest)
		{
			setFacilePageTest();
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnHome)
		{
			// premuto "VAI A PAGINA INIZIALE"
			endTestTimer();
			setFacilePageIntro();
		}
		else if(e.getSource() == btnAvanti)
		{
			// premuto "AVANTI"
			if(currPage == FacilePagesEnum.FacilePageIntro)
			{
				setFacilePageConnectionType();
			}
			else if(currPage == FacilePagesEnum.FacilePageCfg1)
			{
				setFacilePageMenuSaveSend();
			}
			else if(currPage == FacilePagesEnum.FacilePageConnectionMode)
			{
				// Advancing from the connection mode page switches to online before the port list
				// is shown.
				fapp.isOffline = false;
				setFacilePageConnectionRicMan();
			}
			else if(currPage == FacilePagesEnum.FacilePageConnectionRicMan)
			{
				fapp.isOffline = false;
				setFacilePageMenuLoadTest();
			}
			else
			{
			}
		}
		else if(e.getSource() == btnIndietro)
		{
			// premuto "INDIETRO"
			if(currPage == FacilePagesEnum.FacilePageFWupdCfg)
			{
				setFacilePageIntro();
			}
			else if(currPage == FacilePagesEnum.FacilePageFWupdate)
			{
				setFacilePageFWupdCfg();
			}
			else if(currPage == FacilePagesEnum.FacilePageConnectionType)
			{
				setFacilePageIntro();
			}
			else if(currPage == FacilePagesEnum.FacilePageConnectionMode)
			{
				setFacilePageConnectionType();
			}
			else if(currPage == FacilePagesEnum.FacilePageConnectionRicMan)
			{
				setFacilePageConnectionMode();
			}
			else if(currPage == FacilePagesEnum.FacilePageMenuLoadTest)
			{
				// Back from the load/test menu always goes to the connection type page, however
				// that menu was reached.
				setFacilePageConnectionType();
			}
			else if(currPage == FacilePagesEnum.FacilePageCfg1)
			{
				setFacilePageMenuLoadTest();
			}
			else if(currPage == FacilePagesEnum.FacilePageMenuSaveSend)
			{
				setFacilePageCfg1();
			}
			else if(currPage == FacilePagesEnum.FacilePageTest)
			{
				// Polling stops and the link closes before the page changes. A tick that is
				// already queued will find a different currPage and will not re-arm.
				endTestTimer();
				setFacilePageMenuLoadTest();
			}
			else
			{
			}
		}
		else if(e.getSource() == btnEsci)
		{
			// premuto "ESCI"
			startEsci();
		}
		else if(e.getSource() == mntmEsci)
		{
			// premuto "Esci..."
			startEsci();
		}
		else if(e.getSource() == mntmSelezioneLingua)
		{
			// premuto "Selezione Lingua..."
	        FacileLangIT fd = new FacileLangIT();
	        // isOk is read right after setVisible returns, so the dialog's result must already be
	        // set at that point.
	        fd.showCentered(frmFacileWinIT.getBounds());
	        fd.setVisible(true);
	        if(fd.isOk())
	        {
				// After a language change the timer is stopped, the choice is saved, and this
				// frame is disposed. ended=false with changeLang=true tells the thread object that
				// this is not a plain exit.
				endTestTimer();
	        	fapp.lang = fd.getLang();
	        	fapp.saveAppIni();
				frmFacileWinIT.setVisible(false);
				frmFacileWinIT.dispose();
				fth.ended = false;
				fth.changeLang = true;
	        }
	        fd.dispose();
		}
		else
		{
			// altri eventi provenienti dal Timer
			tmr.stop();
			if(currPage == FacilePagesEnum.FacilePageTest)
			{
				readTestFromDev();
				tmr.start();
			}
		}
	}

	protected JButton getBtnHome()
	{
		return btnHome;
	}

	protected JButton getBtnEsci()
	{
		return btnEsci;
	}

	// seleziona e rende visibile la pagina indicata e memorizza la pagina corrente
	protected void setFacilePage(FacilePagesEnum p, Component c)
	{
		// The outgoing page is recorded in fapp before currPage is overwritten.
		fapp.ultimaPagina = currPage;
		fapp.ultimaPaginaValida = true;
		currPage = p;
		// Clearing the panel before adding keeps exactly one page component in it at a time.
		pnlTab.removeAll();
		pnlTab.add(c);
		pnlTab.repaint();
		// Hiding the panel, waiting 50 ms and showing it again forces a refresh. When called from
		// a listener, the sleep blocks the event dispatch thread for those 50 ms; if interrupted,
		// the trace is printed and the panel is shown anyway.
		pnlTab.setVisible(false);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		pnlTab.setVisible(true);
	}

	// pagina iniziale
	protected void setFacilePageIntro()
	{
		setFacilePage(FacilePagesEnum.FacilePageIntro, tabIntroIT);
		// On the first page there is nowhere to go back to, so HOME and INDIETRO are disabled.
		btnHome.setEnabled(false);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(false);
	}

	// pagina configurazione aggiornamento firmware
	protected void setFacilePageFWupdCfg()
	{
		// Sets only the button states; the panel contents and currPage stay as they were.
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}

	// pagina scelta tipo di connessione
	protected void setFacilePageConnectionType()
	{
		setFacilePage(FacilePagesEnum.FacilePageConnectionType, tabConnectionTypeIT);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}

	// pagina aggiornamento firmware
	protected void setFacilePageFWupdate()
	{
		// As with setFacilePageFWupdCfg, only the buttons change here; no page is swapped in.
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}

	// pagina selezione modalita' connessione dispositivo
	protected void setFacilePageConnectionMode()
	{
		setFacilePage(FacilePagesEnum.FacilePageConnectionMode, tabConnectionModeIT);
		btnHome.setEnabled(true);
        btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}

	// pagina ricerca manuale dispositivo collegato
	protected void setFacilePageConnectionRicMan()
	{
		// inserisci i dati in tabConnectionRicManIT
		String [] coms = fapp.facileGetCommPorts();
		// The port list is fetched again on every entry, so ports plugged in since the last visit
		// appear.
		tabConnectionRicManIT.setSerialPorts(coms);
		setFacilePage(FacilePagesEnum.FacilePageConnectionRicMan, tabConnectionRicManIT);
		btnHome.setEnabled(true);
        btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}

	// ricarica i dati (ComPorts) nella pagina ricerca manuale dispositivo collegato
	protected void aggiornaFacilePageConnectionRicMan()
	{
		// Refreshes the port list in place without calling setFacilePage, so currPage and
		// ultimaPagina are unchanged.
		String [] coms = fapp.facileGetCommPorts();
		tabConnectionRicManIT.setSerialPorts(coms);
	}

	// pagina menu carica - testa
	protected void setFacilePageMenuLoadTest()
	{
		// inserisci i dati in tabMenuLoadTestIT
		tabMenuLoadTestIT.setOffline(fapp.isOffline);
		// setOffline is called first so the page matches the current mode when it becomes visible.
		setFacilePage(FacilePagesEnum.FacilePageMenuLoadTest, tabMenuLoadTestIT);
		btnHome.setEnabled(true);
       	btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}

	// pagina Cfg1
	protected void setFacilePageCfg1()
	{
		// inserisci i dati in tabCfg1IT
		tabCfg1IT.initPage(fapp.param);
		// initPage fills the form from fapp.param each time. Edits reach fapp.param only through
		// savePage when AVANTI leads to the save/send menu; leaving by INDIETRO or HOME does not
		// store them.
		setFacilePage(FacilePagesEnum.FacilePageCfg1, tabCfg1IT);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}

	// pagina menu salva o invia dispositivo
	protected void setFacilePageMenuSaveSend()
	{
		// Edited values are copied into fapp.param before the save/send menu, so saving to file or
		// sending to the device uses the form's current contents.
		tabCfg1IT.savePage(fapp.param);
		// inserisci i dati in tabMenuSaveSendIT
		tabMenuSaveSendIT.setOffline(fapp.isOffline);
		setFacilePage(FacilePagesEnum.FacilePageMenuSaveSend, tabMenuSaveSendIT);
		btnHome.setEnabled(true);
       	btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}

	// pagina test
	protected void setFacilePageTest()
	{
		// inserisci i dati in tabTestIT
		tabTestIT.setNessunValore();
		tabTestIT.setPbar(10);
		// Builds a line such as "<baud> Baud <parity> 8bit 1stopbit Delay=<delay>" from the
		// strings that FacileApp returns for its current serial settings.
		tabTestIT.setCommString(String.format("%s Baud %s 8bit 1stopbit Delay=%s", fapp.getBaudString(), fapp.getParityString(), fapp.getDelayString()));
		setFacilePage(FacilePagesEnum.FacilePageTest, tabTestIT);
		btnHome.setEnabled(true);
       	btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
		// One-shot timing: the first read fires 5 ms after start, and each later read is re-armed
		// by the tick handler in actionPerformed.
		tmr.setInitialDelay(5);
		tmr.setDelay(10);
		tmr.setRepeats(false);
		tmr.start();
	}

	public void facileShow()
	{
		frmFacileWinIT.setVisible(true);
	}

	public boolean isFacileShowed()
	{
		return frmFacileWinIT.isVisible();
	}

	private void startEsci()
	{
		Object [] options = {"SI", "NO"};
		int n = JOptionPane.showOptionDialog(frmFacileWinIT, "SICURI DI USCIRE DALL'APPLICAZIONE?", "TA-PROGRAMMER-RS485",
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// "SI" is option 0 and maps to YES_OPTION. "NO" and closing the dialog (CLOSED_OPTION)
		// both return without exiting.
		if(n == JOptionPane.YES_OPTION)
		{
			endTestTimer();
			frmFacileWinIT.setVisible(false);
			frmFacileWinIT.dispose();
			// Together with changeLang=false, this tells the thread object that the user chose to
			// quit rather than change language.
			fth.ended = true;
			fth.changeLang = false;
		}
	}

	private void startFwUpdateUSBdisk()
	{
		Object [] options = {"SI", "ANNULLA"};
		int n = JOptionPane.showOptionDialog(frmFacileWinIT, "INSERIRE LA CHIAVETTA USB DA UTILIZZARE PER L'AGGIORNAMENTO DEL FIRMWARE", "TA-PROGRAMMER-RS485",
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		if(n == JOptionPane.YES_OPTION)
		{
			Object [] options2 = {"CONFERMA", "ANNULLA"};
			n = JOptionPane.showOptionDialog(frmFacileWinIT, "TUTTI I DATI DELLA CHIAVETTA USB ANDRANNO PERSI, SICURI DI CONTINUARE?", "TA-PROGRAMMER-RS485",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options2, options2[1]);
			if(n == JOptionPane.YES_OPTION)
			{
	            JFileChooser f = new JFileChooser();
	            f.setFileSelectionMode(JFileChooser.FILES_ONLY);
		        FileNameExtensionFilter filter = new FileNameExtensionFilter("TA-PROGRAMMER-RS485 FIRMWARE UPDATE", ".FFW");
				f.setFileFilter(filter);
				f.setMultiSelectionEnabled(false);
				if(f.showOpenDialog(frmFacileWinIT) == JFileChooser.APPROVE_OPTION)
				{
					File fn = f.getSelectedFile();
					Object [] options3 = {"CONTINUA"};
					if(fn.isFile() && fn.exists())
					{
						// file esiste
						Object [] disks = {"DISCO A", "DISCO B"};
						String diskSel = (String) JOptionPane.showInputDialog(frmFacileWinIT,
							"SELEZIONARE IL DISCO RIMOVIBILE DA UTILIZZARE PER L'AGGIORNAMENTO FIRMWARE", 
							"TA-PROGRAMMER-RS485",
							JOptionPane.QUESTION_MESSAGE, null, disks, disks[0]);
						n = JOptionPane.showOptionDialog(frmFacileWinIT, String.format("SICURI DI SELEZIONARE IL DISCO %s", diskSel), "TA-PROGRAMMER-RS485",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
						if(n == JOptionPane.YES_OPTION)
						{
							n = JOptionPane.showOptionDialog(frmFacileWinIT, "CHIAVETTA USB CREATA CON SUCCESSO", "TA-PROGRAMMER-RS485",
								JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options3, options3[0]);
						}
					}
					else
					{
						n = JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : IL FILE NON ESISTE", "TA-PROGRAMMER-RS485",
							JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
					}
				}
			}
		}
	}

	private void startRicercaManuale()
	{
		Object [] options = {"CONTINUA"};
		// The probe always starts from fixed serial settings, whatever earlier searches or sends
		// left in fapp.
		String com = tabConnectionRicManIT.getSelectedComPort();
		
		fapp.modbusAddr = 1;
		fapp.comBaud = 1;
		fapp.comParity = 0;
		fapp.qiDelay = 1;

		// On success the app switches to online mode and opens the load/test menu. On failure the
		// user stays on the search page after the error.
		if(fapp.checkConnected(com))
		{
			// dispositivo connesso correttamente
			JOptionPane.showOptionDialog(frmFacileWinIT, "DISPOSITIVO CONNESSO", "TA-PROGRAMMER-RS485",
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			fapp.isOffline = false;
			setFacilePageMenuLoadTest();
		}
		else
		{
			// dispositivo NON connesso
			JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE: DISPOSITIVO NON CONNESSO", "TA-PROGRAMMER-RS485",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
		}
	}

	private void startLoadFile()
	{
        JFileChooser f = new JFileChooser();
        f.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter shows .cfg files, but a file typed by hand is still accepted if it exists as
        // a regular file.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("TA-programmer-RS485 FILE DI CONFIGURAZIONE", "cfg");
		f.setFileFilter(filter);
		f.setMultiSelectionEnabled(false);
		if(f.showOpenDialog(frmFacileWinIT) == JFileChooser.APPROVE_OPTION)
		{
			File fn = f.getSelectedFile();
			Object [] options3 = {"CONTINUA"};
			if(fn.isFile() && fn.exists())
			{
				// file esiste
				if(fapp.loadCfg(fn.getAbsolutePath()))
				{
					// dati caricati dal file di Configurazione
					setFacilePageCfg1();
				}
				else
				{
					// formato invalido
					JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : FORMATO DEL FILE INVALIDO", "TA-PROGRAMMER-RS485",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
				}
			}
			else
			{
				JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : IL FILE NON ESISTE", "TA-PROGRAMMER-RS485",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
			}
		}	
	}

	private void startSaveFile()
	{
        JFileChooser f = new JFileChooser();
        f.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("TA-programmer-RS485 FILE DI CONFIGURAZIONE", "cfg");
		f.setFileFilter(filter);
		f.setMultiSelectionEnabled(false);
		if(f.showSaveDialog(frmFacileWinIT) == JFileChooser.APPROVE_OPTION)
		{
			File fn = f.getSelectedFile();
			String path = fn.getAbsolutePath();
			String extension = ".cfg";
			// The check is case-sensitive. For example, "impianto" becomes "impianto.cfg", while
			// "impianto.CFG" becomes "impianto.CFG.cfg".
			if(!path.endsWith(extension))
			{
				fn = new File(path + extension);
			}
			Object [] options3 = {"CONTINUA"};
			boolean toSave = false;
			// An existing file is replaced only when CONFERMA (option 0, YES_OPTION) is chosen.
			// ANNULLA is the default, and any other answer skips the save silently.
			if(fn.exists())
			{
				Object [] options2 = {"CONFERMA", "ANNULLA"};
				int n = JOptionPane.showOptionDialog(frmFacileWinIT, "SOVRASCRIVERE IL FILE ESISTENTE?", "TA-PROGRAMMER-RS485",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options2, options2[1]);
				if(n == JOptionPane.YES_OPTION) toSave = true;
			}
			else
			{
				// ok puo' salvare il file senza chiedere
				toSave = true;
			}
			if(toSave)
			{
				// salva dati nel file di Configurazione
				if(!fapp.saveCfg(fn.getAbsolutePath()))
				{
					// errore nel salvataggio
					JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : IMPOSSIBILE SALVARE IL FILE SELEZIONATO", "TA-PROGRAMMER-RS485",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
				}
			}
		}
	}

	/**
	 * Each write runs only if the previous reply was non-null, so the first failure stops the
	 * chain with ok false. The register order is 2 (address, delay), 4 (baud, parity), 6 and 8
	 * (the two input floats), 10 (both outputs), 12 (mode) and then the commit on 39.
	 */
	private boolean sendCfgToDev()
	{
		boolean ok = false;
		byte [] reply = null;
		if(fapp.modbus_open())
		{
			int [] values = new int[2];
			// indirizzo + delay
			values[0] = fapp.param.mbAddr;
			values[1] = fapp.param.mbDelay;
			reply = fapp.modbus_write_multiple_register(2, values);
			if(reply != null)
			{
				// baud + parita'
				values[0] = fapp.param.mbBaud;
				values[1] = fapp.param.mbParity;
				reply = fapp.modbus_write_multiple_register(4, values);
				if(reply != null)
				{
					// In_Start
					fapp.float_to_modbus_lsw(values, 0, fapp.param.inSS);
					reply = fapp.modbus_write_multiple_register(6, values);
					if(reply != null)
					{
						// In_End
						fapp.float_to_modbus_lsw(values, 0, fapp.param.inSE);
						reply = fapp.modbus_write_multiple_register(8, values);
						if(reply != null)
						{
							// Out_Start + Out_End
							values[0] = fapp.param.outSS;
							values[1] = fapp.param.outSE;
							reply = fapp.modbus_write_multiple_register(10, values);
							if(reply != null)
							{
								// modo reverse/normal
								if(fapp.param.inSS < 0)
								{
									values[0] = 2;
								}
								else
								{
									values[0] = 0;
								}
								reply = fapp.modbus_write_single_register(12, values[0]);
								if(reply != null)
								{
									// conferma la nuova configurazione
									reply = fapp.modbus_write_single_register(39, 0xC1C0);
									if(reply != null)
									{
										ok = true;
									}
								}
							}
						}
					}
				}
			}
		}
		Object [] options3 = {"CONTINUA"};
		// The link is still open while the user answers the dialog. The second command on register
		// 39 is sent only after that.
		if(ok)
		{
			// OK - invita a mettere DIP-switch a 0 per applicare la nuova configurazione
			int n = JOptionPane.showOptionDialog(frmFacileWinIT, "<HTML><CENTER>CONFIGURAZIONE IMPOSTATA SUL DISPOSITIVO : PER RENDERE EFFETTIVE LE MODIFICHE<BR>IMPOSTARE IL DIP-SWITCH A TUTTI ZERI</CENTER></HTML>",
					"TA-PROGRAMMER-RS485",
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options3, options3[0]);
			// comando finale sul registro 39
			reply = fapp.modbus_write_single_register(39, 0xC1A0);
			if(reply != null)
			{
				ok = true;
				// tutto OK
				fapp.modbus_close();
				// prende i nuovi valori da fapp.param
				fapp.modbusAddr = fapp.param.mbAddr;
				fapp.comBaud = fapp.param.mbBaud;
				fapp.comParity = fapp.param.mbParity;
				fapp.qiDelay = fapp.param.mbDelay;
			}
			else
			{
				ok = false;
				fapp.modbus_close();
				// errore di comunicazione
				n = JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : IMPOSSIBILE COMUNICARE CON IL DISPOSITIVO", "TA-PROGRAMMER-RS485",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
			}
		}
		else
		{
			// The link is closed on this path too, even when modbus_open itself failed.
			fapp.modbus_close();
			// ERRORE nella trasmissione della configurazione al dispositivo
			JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : IMPOSSIBILE INVIARE LA CONFIGURAZIONE AL DISPOSITIVO", "TA-PROGRAMMER-RS485",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
		}
		return ok;
	}

	private boolean readCfgFromDev()
	{
		boolean ok = false;
		if(fapp.modbus_open())
		{
			// comando sul registro 39 prima della lettura
			// The reply to this write is not checked; the reads run regardless.
			fapp.modbus_write_single_register(39, 0x6116);
			// indirizzo + delay + baud + parita'
			int [] values = fapp.modbus_read_holding_register(2, 4);
			if(values != null)
			{
				fapp.param.mbAddr = values[0];
				fapp.param.mbDelay = values[1];
				fapp.param.mbBaud = values[2];
				fapp.param.mbParity = values[3];
				// In_Start + In_End
				values = fapp.modbus_read_holding_register(6, 4);
				if(values != null)
				{
					// Registers 6 to 9 hold two floats of two registers each, decoded from offsets
					// 0 and 2.
					fapp.param.inSS = fapp.modbus_lsw_to_float(values, 0);
					fapp.param.inSE = fapp.modbus_lsw_to_float(values, 2);
					// Out_Start + Out_End
					values = fapp.modbus_read_holding_register(10, 2);
					if(values != null)
					{
						fapp.param.outSS = values[0];
						fapp.param.outSE = values[1];
						ok = true;
					}
				}
			}
		}
		// The link is closed on every path, including when modbus_open fails. Success or failure
		// is reported after closing.
		fapp.modbus_close();
		Object [] options3 = {"CONTINUA"};
		if(ok)
		{
			// parametri letti OK
			JOptionPane.showOptionDialog(frmFacileWinIT, "CONFIGURAZIONE LETTA CORRETTAMENTE DAL DISPOSITIVO", "TA-PROGRAMMER-RS485",
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options3, options3[0]);
		}
		else
		{
			// ERRORE nella lettura della configurazione dal dispositivo
			JOptionPane.showOptionDialog(frmFacileWinIT, "ERRORE : IMPOSSIBILE LEGGERE LA CONFIGURAZIONE DAL DISPOSITIVO", "TA-PROGRAMMER-RS485",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
		}
		return ok;
	}

	private boolean readTestFromDev()
	{
		boolean ok = false;
		// se e' gia' aperta la via seriale usa quella
		boolean ok2 = false;
		// The link opened on the first tick is reused by later ticks instead of being reopened
		// each time. If opening fails, the next tick tries again.
		if(mbOpened)
		{
			// seriale gia' aperta
			ok2 = true;
		}
		else if(fapp.modbus_open())
		{
			// seriale aperta ora
			mbOpened = true;
			ok2 = true;
		}
		if(ok2)
		{
			// legge segnali in corrente e temperatura dal dispositivo
			// legge temperatura + corrente
			int [] values = fapp.modbus_read_holding_register(35, 3);
			if(values != null)
			{
				// legge errori + uscita
				int [] values2 = fapp.modbus_read_holding_register(47, 2);
				if(values2 != null)
				{
					try {
						float temp = values[0];
						// Tenths become units, so a raw 235 reads as 23.5.
						temp = (float) (temp / 10.0);
						float mA = fapp.modbus_lsw_to_float(values, 1);
						int vout = values2[1];
						// errori
						boolean errCfg, errTar, errOver, errUnder;
						// Each error is one bit of the first register: 1 configuration, 2 tar, 4
						// over, 8 under. For example, a value of 5 sets errCfg and errOver.
						if((values2[0] & 1) != 0)
						{
							errCfg = true;
						}
						else
						{
							errCfg = false;
						}
						if((values2[0] & 2) != 0)
						{
							errTar = true;
						}
						else
						{
							errTar = false;
						}
						if((values2[0] & 4) != 0)
						{
							errOver = true;
						}
						else
						{
							errOver = false;
						}
						if((values2[0] & 8) != 0)
						{
							errUnder = true;
						}
						else
						{
							errUnder = false;
						}
						// aggiorna i dati in visualizzazione
						tabTestIT.setNoCommunication(false);
						// imposta i valori in pagina
						tabTestIT.setValori(mA, temp, vout, errCfg, errTar, errOver, errUnder);
						// avanza il progresso di trasmissione
						tabTestIT.avanzamento();
						// tutto ok
						ok = true;
					} catch (Exception e) {
						// lettura non valida
					}
				}
			}
		}
		if(ok)
		{
		}
		else
		{
			// ERRORE nella lettura dal dispositivo
			tabTestIT.setNoCommunication(true);
		}
		return ok;
	}

	private void endTestTimer()
	{
		// The timer stops first so that no tick reopens the link after it is closed. When no link
		// is open, this call only stops the timer.
		tmr.stop();
		if(mbOpened)
		{
			// via seriale ancora aperta
			fapp.modbus_close();
			mbOpened = false;
		}
	}
}
