/*
 * Update section of an AppConfig, created by its constructor. The mode starts as "mandatory", so
 * an unfilled section still reads as mandatory. The link and note lists start empty, and the
 * title, URL, checksum, message and installed version start null.
 */
package com.welvelia.android.applicationmanager.config;

import java.util.ArrayList;
import java.util.List;

public final class UpdateInfo {

	//// Private variables ---------------------------------------------------

	final AppConfig owner;

	//// Public variables ----------------------------------------------------

	public String title = null;
	public String mode = null;

	public String url = null;
	public String checksum = null;

	public String message = null;
	public String installedVersion = null;

	public List links = null;
	public List notes = null;

	//// Constructors --------------------------------------------------------

	public UpdateInfo(AppConfig owner) {

		this.owner = owner;

		this.title = null;
		this.mode = "mandatory";

		this.url = null;
		this.checksum = null;

		this.message = null;

		this.links = new ArrayList();
		this.notes = new ArrayList();

	}

	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}

}
