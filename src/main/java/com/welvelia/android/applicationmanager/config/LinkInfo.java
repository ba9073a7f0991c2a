/*
 * Holds the text fields of one link belonging to an AppConfig: label, href, type, size and date.
 * Size and date are kept as unparsed strings, every field starts null, and the owner is fixed at
 * construction.
 */
package com.welvelia.android.applicationmanager.config;

public final class LinkInfo {
	
	//// Private variables ---------------------------------------------------

	final AppConfig owner;

	//// Public variables ----------------------------------------------------

	public String label = null;
	public String href = null;
	public String type = null;
	public String size = null;
	public String date = null;

	//// Constructors --------------------------------------------------------
	
	public LinkInfo(AppConfig owner) {

		this.owner = owner;

		this.label = null;
		this.href = null;
		this.type = null;
		this.size = null;
		this.date = null;

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
