/*
 * A name and value pair, filled by splitting a stored stat string at its first '#'.
 */
package com.welvelia.android.applicationmanager.storage;

public final class StatEntry
{
	public String	name;
	public String	value;
}
