/**
 * Events that the pages raise through FacileEventsInterface.
 */
public enum FacileEventsEnum {
	FacileEvCfg,
	FacileEvFWupd,
	FacileEvUSB,
	FacileEvOffline,
	FacileEvRicercaAutomatica,
	FacileEvRicercaManuale,
	/**
	 * Raised by the AGGIORNA button of the manual port page.
	 */
	FacileEvRicercaManualeAggiorna,
	FacileEvCfgDefault,
	FacileEvGoCfgStart,
	FacileEvFwStart,
	FacileEvRicercaManualeStart,
	/**
	 * This and the four after it are raised by buttons on the two menu pages.
	 */
	FacileEvLoadFile,
	FacileEvSaveFile,
	FacileEvSendDev,
	FacileEvLoadDev,
	FacileEvTest
	}
