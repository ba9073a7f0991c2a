/*
 * Holds one piece of contact data, such as a phone number or email address, with its type label
 * and the owning contact's id and display name. Subclass constructors set kind, and the loader
 * fills contactId and displayName through setters after construction.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ContactDataType implements Parcelable {
    ContactKind kind;

    String value;
    String typeLabel;

    long contactId;
    String displayName;

    public ContactDataType(final String contactDataTypeValue, final String type) {
        super();

        value = contactDataTypeValue;
        typeLabel = type;
    }

    public final long getContactId() {
        return contactId;
    }

    public final void setContactId(final long contactId) {
        this.contactId = contactId;
    }

    public final void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getValue() {
        return value;
    }

    public final String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final ContactKind getKind() {
        return kind;
    }

    /**
     * Fields are written in the order value, typeLabel, displayName, contactId, and whatever reads
     * the parcel must use the same order; kind is not written.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(value);
        out.writeString(typeLabel);
        out.writeString(displayName);
        out.writeLong(contactId);
    }
}
