package com.welvelia.android.applicationmanager.modules;

/**
 * This shared structure contains the data read from the server response, needed to show either dialogs
 * (positive or negative) or to know which messages were found in the server response
 */
public final class ModuleState {

	/** whether there was an error */
	public boolean initFailed = false;

	public String label = null;

	/** a match was found for connectivity with server code "OK" */
	public boolean connectivityFound = false;

	/** server matching connectivity message code "OK" */
	public String connectivityValue = null;

	/** a match was found for compatibility with the server code "NOT_COMPATIBLE" */
	public boolean compatibilityFound = false;

	/** server matching compatibility message code "NOT_COMPATIBLE" */
	public String compatibilityValue = null;

	/** a match was found for "should work" with the server code "SHOULD_WORK" */
	public boolean shouldWorkFound = false;

	/** server matching "should work" message code "SHOULD_WORK" */
	public String shouldWorkValue = null;

	/** whether an update is available */
	public boolean updateAvailable = false;

	/** whether this update is mandatory or optional */
	public boolean updateMandatory = false;

	/** the message for a mandatory update (if found) */
	public String mandatoryMessage = null;

	/** the message for an optional update (if found) */
	public String optionalMessage = null;

	/** the key for an optional update (if found) */
	public String optionalKey = null;

	/**
	 * URL for downloading an updated version
	 */
	public String updateUrl = null;

	/** Default constructor */
	protected ModuleState() {

	}
}
