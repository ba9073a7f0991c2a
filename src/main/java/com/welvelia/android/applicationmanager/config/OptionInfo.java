/*
 * Holds one key and value pair for an AppDescriptor, which creates one as its ui field. Both
 * strings start null and are public for direct assignment.
 */
package com.welvelia.android.applicationmanager.config;

public final class OptionInfo {
	
	//// Private variables ---------------------------------------------------

	final AppDescriptor owner;

	//// Public variables ----------------------------------------------------

	public String key = null;
	public String value = null;

	//// Constructors --------------------------------------------------------

	public OptionInfo(AppDescriptor owner) {

		this.owner = owner;

		this.key = null;
		this.value = null;

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
