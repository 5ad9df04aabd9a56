/**
 * The languages of the wizard window.
 */
public enum FacileLangEnum {
	/**
	 * saveAppIni stores the constant's name. After a rename, saved files fall back to the default.
	 */
	FacileLangIT,
	FacileLangEN
	}
