/*
 * Holds a screen name and a label for an AppDescriptor owner. Both start null, are public for
 * direct assignment, and the owner is fixed at construction.
 */
package com.welvelia.android.applicationmanager.config;

public final class UiInfo {
	
	//// Private variables ---------------------------------------------------

	final AppDescriptor owner;

	//// Public variables ----------------------------------------------------

	public String screen = null;

	public String label = null;

	//// Constructors --------------------------------------------------------

	public UiInfo(AppDescriptor owner) {

		this.owner = owner;

		this.screen = null;
		this.label = null;

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
