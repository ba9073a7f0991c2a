/*
 * A contact entry marked as a group, holding the member list that the loader fills with
 * GroupMember objects.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import java.util.ArrayList;

public final class ContactGroup extends Contact
{

    ArrayList members;

    public ContactGroup()
    {
        type = EntryType.GROUP;
    }

    public final void setMembers(ArrayList members)
    {
        this.members = members;
    }

    public final ArrayList getMembers()
    {
        return members;
    }
}
