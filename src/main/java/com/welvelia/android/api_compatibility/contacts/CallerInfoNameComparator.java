/*
 * Orders CallerInfo objects by name, placing a null name before any non-null one and comparing the
 * rest with String.compareTo, which is case-sensitive.
 */
package com.welvelia.android.api_compatibility.contacts;

import java.util.Comparator;

public class CallerInfoNameComparator implements Comparator {
    public int compareNames(CallerInfo p1, CallerInfo p2) {
        int retour = 0;
        // p1 is already typed CallerInfo, so only a null p1 fails this test and raises
        // ClassCastException.
        if (!(p1 instanceof CallerInfo)) {
            throw new ClassCastException();
        } else {
            if (p1.name == null && p2.name == null) {
                retour = 0;
            } else if (p1.name == null) {
                retour = -1;
            } else if (p2.name == null) {
                retour = 1;
            } else {
                retour = p1.name.compareTo(p2.name);
            }
        }
        return retour;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNames((CallerInfo) lhs, (CallerInfo) rhs);
    }
}
