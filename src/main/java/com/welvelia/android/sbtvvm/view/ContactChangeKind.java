/*
 * Labels a contact change as a new contact, new data, or ignored.
 */
package com.welvelia.android.sbtvvm.view;

public enum ContactChangeKind {
    NEW_CONTACT,
    NEW_DATA,
    IGNORED;
}
