/*
 * Marks whether a contact entry is a single person or a group.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

public enum EntryType
{
    PERSON,
    GROUP
}
