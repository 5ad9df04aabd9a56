/**
 * Receives the events that the pages raise; the wizard window implements it.
 */
public interface FacileEventsInterface {
	/**
	 * Called from Swing button listeners, so it runs on the event thread.
	 */
	void executeEvent(FacileEventsEnum ev);
}
