/*
 * Chooses a loader on every call: when IS_SDK5 is true both methods delegate to ContactLoader,
 * which reads the ContactsContract provider, and otherwise they delegate to ContactListLoader.
 * Results are returned as the loader gives them.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.content.Context;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.ArrayList;
import java.util.TreeSet;

public class ContactsService extends CallerInfo implements ContactsApi
{

    public ContactsService()
    {
    }

    /**
     * On the IS_SDK5 path, vector must hold Long ids and vector1 Integer kinds in matching
     * positions, with 1 marking a group.
     */
    public final ArrayList getContacts(Context c, ArrayList vector, ArrayList vector1){
        if (IS_SDK5)
            return ContactLoader.getContacts(c,vector,vector1);
        else{
            return ContactListLoader.loadContacts(c, vector, vector1);
        }
    }

    public final TreeSet getSortedContacts(Context c, String str)
    {
        TreeSet set;
        DebugLog.isDebugEnabled();
        if(IS_SDK5){
            DebugLog.isDebugEnabled();
            set = ContactLoader.getSortedContacts(c, str);
        }
        else{
            DebugLog.isDebugEnabled();
            set = ContactListLoader.loadAllContacts(c.getContentResolver(), str);
        }
        return set;
    }
    protected static final String logTag;

    static 
    {
        logTag = "[VVM " + ContactsService.class.getSimpleName() + "]";
    }
}
