/*
 * Orders AlertSession objects by timestamp, parsed as a long, oldest first. A null session sorts
 * before any non-null one.
 */
package com.welvelia.android.applicationmanager.storage;

import java.util.Comparator;

final class SessionComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		final AlertSession object1 = (AlertSession) a;
		final AlertSession object2 = (AlertSession) b;
		return b == null ? (a == null ? 0 : 1) : (a == null ? -1 : (int) (Long.parseLong(object1.timestamp) - Long.parseLong(object2.timestamp)));
	}
}
