package com.welvelia.android.applicationmanager.storage;

import java.util.ArrayList;

/**
 * One session record of SessionStore, with the elements logged during it. Its timestamp is also
 * the session id.
 */
public final class AlertSession
{
	public String	timestamp;
	public String	networkType;
	public String	wifiInfo;
	public String	networkOperator;
	public String	deviceInfo;
	public String	simOperator;
	public String	location;
	public String	roaming;
	public String	extraInfo;
	public String	nps;
	public String	extraLabel;
	public String	extraDetail;
	public String	userId;

	public ArrayList	elements;

	final public boolean hasNps()
	{
		return nps != null && nps.contains("nps");
	}
}
