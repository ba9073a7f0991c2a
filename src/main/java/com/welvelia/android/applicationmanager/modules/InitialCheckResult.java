package com.welvelia.android.applicationmanager.modules;

/**
 * Result of the initial check.
 */
public final class InitialCheckResult {
	/**
	 * Indicates whether the check succeeded.
	 */
	public boolean connected = false;

	public boolean fromCache = false;

	public boolean failed = false;

	public String simId;

	@Override
	public String toString() {

		// The text form is always empty, whatever the fields hold.
		return "";
	}

}
