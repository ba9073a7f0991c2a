/*
 * Status record that every AppDescriptor creates for itself. The code starts as "OK", so a fresh
 * descriptor reports success until the code is overwritten. Reason, detail and the string
 * timestamp start null.
 */
package com.welvelia.android.applicationmanager.config;

public final class StatusInfo {

	//// Private variables ---------------------------------------------------

	final AppDescriptor owner;

	//// Public variables ----------------------------------------------------

	public String code = null;
	public String reason = null;
	public String detail = null;
	public String timestamp = null;

	//// Constructors --------------------------------------------------------

	public StatusInfo(AppDescriptor owner) {

		this.owner = owner;

		this.code = "OK";

		this.reason = null;
		this.detail = null;
		this.timestamp = null;

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
