/*
 * Starts the application: it tries the Windows look and feel, loads the saved settings into a
 * FacileApp, then loops forever, showing the window for the current language on the event thread.
 * The main thread polls every 100 ms until that window either ends, which exits the process, or
 * asks for a language change.
 */
import java.awt.EventQueue;

import javax.swing.UIManager;

public class FacileMain  {

	private static FacileApp fapp;
	private static FacileWinThreadIT winIT;
	private static FacileWinThreadEN winEN;

	public static void main(String[] args) {

		try {
			// A failure here is ignored, so Swing keeps its default look and feel.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {}

		fapp=new FacileApp();
		fapp.loadAppIni();
		
        winIT=new FacileWinThreadIT(fapp);
        winEN=new FacileWinThreadEN(fapp);
		while(true) {

			if(fapp.lang==FacileLangEnum.FacileLangIT) {
				EventQueue.invokeLater(winIT);
				while(!winIT.ended&&!winIT.changeLang) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(winIT.ended)
					System.exit(0);
				else winIT.changeLang=false;
			}
	    	
			if(fapp.lang==FacileLangEnum.FacileLangEN) {
					EventQueue.invokeLater(winEN);
					while(!winEN.ended&&!winEN.changeLang) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(winEN.ended)
						System.exit(0);
					else winEN.changeLang=false;
			}
	    	
		}

	}
	
}
