/*
 * Plain holder for contact fields: name, email, phone, address and website. All start null until
 * assigned, and the owning AppDescriptor is fixed at construction.
 */
package com.welvelia.android.applicationmanager.config;

public final class ContactInfo {

	//// Public variables ----------------------------------------------------

	public String name = null;
	public String email = null;
	public String phone = null;
	public String address = null;
	public String website = null;

	//// Private variables ---------------------------------------------------

	final AppDescriptor owner;

	//// Constructors --------------------------------------------------------
	
	public ContactInfo(AppDescriptor owner) {

		this.owner = owner;

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
