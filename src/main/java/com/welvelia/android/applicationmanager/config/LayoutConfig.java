package com.welvelia.android.applicationmanager.config;

/**
 * General part of an AppConfig (V1): what the application is and the messages shown for it. Every
 * field starts null or false until assigned.
 */
public final class LayoutConfig {

	//// Private variables ---------------------------------------------------

	final AppConfig owner;

	//// Public variables ----------------------------------------------------

	public String packageName = null;
	public String name = null;
	public String icon = null;
	public String description = null;
	public String url = null;
	public String launchAction = null;
	public String serviceId = null;
	public String modelList = null;

	public String unknownDeviceMessage = null;
	public String recommendedUpdateMessage = null;
	public String mandatoryUpdateMessage = null;
	public String noNetworkMessage = null;

	public String serverUrl = null;
	public boolean serverCheck = false;

	//// Constructors --------------------------------------------------------

	public LayoutConfig(AppConfig owner) {

		this.owner = owner;

	}

}
