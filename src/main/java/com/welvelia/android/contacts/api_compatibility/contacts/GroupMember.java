/*
 * Pairs a group member's display name with its contact id, as read from one group-membership row.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

public final class GroupMember
{

    String name;
    Long id;

    public GroupMember(String s, Long l)
    {
        name = s;
        id = l;
    }

    public final String getName()
    {
        return name;
    }

    public final Long getId()
    {
        return id;
    }
}
