/**
 * Lists eleven page identifiers, one per screen; ordinal() follows this declaration order, so
 * reordering constants changes their ordinals.
 */
public enum FacilePagesEnum {
	FacilePageIntro,
	FacilePageFWupdCfg,
	FacilePageConnectionType,	
	FacilePageFWupdate,
	FacilePageConnectionMode,
	FacilePageConnectionRicMan,
	FacilePageConnectionRicAut,
	FacilePageMenuLoadTest,
	FacilePageTest,
	FacilePageMenuSaveSend,
	FacilePageCfg1
	}
