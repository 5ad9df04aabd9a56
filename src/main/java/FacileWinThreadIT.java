/**
 * Opens the Italian window on the event thread. FacileMain polls the two flags, which the window
 * sets on the event thread.
 */
public class FacileWinThreadIT implements Runnable {

	private FacileApp fapp;
	/**
	 * Marked volatile so that FacileMain's polling thread sees writes made on the event thread.
	 */
	public volatile boolean ended = false;
	public volatile boolean changeLang = false;

	public FacileWinThreadIT(FacileApp fa) {
		this.fapp = fa;
	}

	@Override
	public void run() {
		FacileWinIT win = new FacileWinIT(fapp, this);
		win.facileShow();
	}
}
