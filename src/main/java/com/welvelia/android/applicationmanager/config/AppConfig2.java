package com.welvelia.android.applicationmanager.config;

/**
 * One application of an AppDescriptor (V2), read from an "app" element. Every field starts null or
 * 0 until assigned.
 */
public final class AppConfig2 {

	//// Private variables ---------------------------------------------------

	final AppDescriptor owner;

	//// Public variables ----------------------------------------------------

	public int index = 0;

	public String name = null;
	public String packageName = null;
	public String version = null;
	public String minVersion = null;
	public String alias = null;

	public String url = null;
	public String backupUrl = null;
	public String launchMode = null;
	public String iconUri = null;
	public String scheme = null;
	public String description = null;
	public String activityName = null;
	public String modelList = null;
	public int apkSize = 0;

	//// Constructors --------------------------------------------------------

	public AppConfig2(AppDescriptor owner) {

		this.owner = owner;

	}

}
