package com.welvelia.android.contacts.holder;

import android.widget.LinearLayout;

import com.welvelia.android.contacts.api_compatibility.contacts.Contact;

/**
 * Holder of a contact list row.
 */
public final class ContactViewHolder
{
    /**
     * resource layout
     */
    public LinearLayout layout;
    
    /**
     * contact position into the list
     */
    public int position;
    
    /**
     * This class assigns no field; callers fill each one per row, and all start at zero or null.
     */
    public int size;
    
    public Contact contact;
}
