/*
 * Contract for loading full entries from a list of ids, and for building the sorted list of
 * contacts and groups.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeSet;

public interface ContactsApi
{
    public abstract ArrayList getContacts(Context c, ArrayList vector, ArrayList vector1);

    public abstract TreeSet getSortedContacts(Context context, String s);
}
