/*
 * A person entry that collects phones, emails and group titles in hash sets, so a detail that is
 * equal under its own equals is kept once. The getters return the live sets, not copies.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import java.util.HashSet;
import java.util.Set;

public final class PersonContact extends Contact
{

    protected Set phones;
    protected Set groups;
    protected Set emails;

    /**
     * All three sets start empty, so the add methods work right after construction.
     */
    public PersonContact()
    {
        type = EntryType.PERSON;
        phones = new HashSet();
        groups = new HashSet();
        emails = new HashSet();
    }

    public final void addEmail(Email email)
    {
        emails.add(email);
    }

    public final void addPhone(Phone phone)
    {
        phones.add(phone);
    }

    public final void addGroup(String s)
    {
        groups.add(s);
    }

    public final Set getPhones()
    {
        return phones;
    }

    public final Set getEmails()
    {
        return emails;
    }

    public final Set getGroups()
    {
        return groups;
    }
}
