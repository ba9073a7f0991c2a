/*
 * Pairs a ProviderType with an integer priority for an AppDescriptor owner. The provider starts
 * null and the priority starts at 0 until callers assign the public fields.
 */
package com.welvelia.android.applicationmanager.config;

public final class ProviderInfo {
	
	//// Private variables ---------------------------------------------------

	final AppDescriptor owner;

	//// Public variables ----------------------------------------------------

	public ProviderType provider = null;
	public int priority = 0;

	//// Constructors --------------------------------------------------------
	
	public ProviderInfo(AppDescriptor owner) {

		this.owner = owner;

		this.provider = null;
		this.priority = 0;

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
