/*
 * Mutable record of one descriptor run: version, start and end times, status, warning and error
 * lists, dependencies, a ui option and extras. The constructor creates every list and sub-object,
 * passing itself as their owner, so version is the only reference left null.
 */
package com.welvelia.android.applicationmanager.config;

import java.util.ArrayList;
import java.util.List;

public final class AppDescriptor {

	//// Public variables ----------------------------------------------------

	public String version = null;

	public long startTime = 0;
	public long endTime = 0;

	public StatusInfo status = null;

	public List warnings = null, errors = null;

	public List dependencies = null;

	public OptionInfo ui = null;

	public List extras = null;

	//// Constructors --------------------------------------------------------
	
	public AppDescriptor() {

		this.startTime = 0;
		this.endTime = 0;

		this.status = new StatusInfo(this);

		this.warnings = new ArrayList();
		this.errors = new ArrayList();

		this.dependencies = new ArrayList();

		this.ui = new OptionInfo(this);

		this.extras = new ArrayList();
	}

}
