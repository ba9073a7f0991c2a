/*
 * Holds one element record as read from or written to the elements preferences file; duration is a
 * string count of seconds.
 */
package com.welvelia.android.applicationmanager.storage;

public final class ElementEntry
{
	public String	sessionId;
	public String	type;
	public String	label;
	public String	detail;
	public String	duration;

	public ElementEntry()
	{
	}

	public ElementEntry(String psSesionId, String psType, String psLabel, String psDetail, String psDuration)
	{
		sessionId = psSesionId;
		type = psType;
		label = psLabel;
		detail = psDetail;
		duration = psDuration;
	}

	/**
	 * True when type contains "nps"; type must be non-null.
	 */
	final public boolean hasNps()
	{
		return type.contains("nps");
	}
}
