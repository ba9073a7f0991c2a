/*
 * Root of an application's configuration. The constructor builds the layout section, the update
 * section and an empty item list, so none of them starts null.
 */
package com.welvelia.android.applicationmanager.config;

import java.util.ArrayList;
import java.util.List;

public final class AppConfig {
	
	//// Public variables ----------------------------------------------------

	public LayoutConfig general = null;
	public UpdateInfo update = null;

	public List items = null;
	public int count = 0;
	public int apkSize = 0;

	//// Constructors --------------------------------------------------------
	
	public AppConfig() {
		
		general = new LayoutConfig(this);

		update = new UpdateInfo(this);

		items = new ArrayList();
		count = 0;
	}

}
