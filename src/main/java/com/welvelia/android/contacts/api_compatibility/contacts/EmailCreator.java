/*
 * Rebuilds an Email from a Parcel: three strings (address, label, display name), then the contact
 * id as a long. Parcel fields must be read in the order they were written.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class EmailCreator
    implements Parcelable.Creator
{

    EmailCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        String s = parcel.readString();
        String s1 = parcel.readString();
        String s2 = parcel.readString();
        long l = parcel.readLong();
        Email email = new Email(s, s1);
        email.setContactId(l);
        email.setDisplayName(s2);
        return email;
    }

    public final Object[] newArray(int i)
    {
        return new Email[i];
    }
}
