/*
 * Orders ElementEntry objects by duration, parsed as an integer and ascending. A null entry sorts
 * before any non-null one.
 */
package com.welvelia.android.applicationmanager.storage;

import java.util.Comparator;

final class ElementComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		final ElementEntry object1 = (ElementEntry) a;
		final ElementEntry object2 = (ElementEntry) b;
		return b == null ? (a == null ? 0 : 1) : (a == null ? -1 : Integer.parseInt(object1.duration) - Integer.parseInt(object2.duration));
	}
}
