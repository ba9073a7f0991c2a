/*
 * Rebuilds a Phone from a Parcel: three strings (number, label, display name), then the contact id
 * as a long. Parcel fields must be read in the order they were written.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneCreator
    implements Parcelable.Creator
{

    PhoneCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        String s = parcel.readString();
        String s1 = parcel.readString();
        String s2 = parcel.readString();
        long l = parcel.readLong();
        Phone phone = new Phone(s, s1);
        phone.setContactId(l);
        phone.setDisplayName(s2);
        return phone;
    }

    public final Object[] newArray(int i)
    {
        return new Phone[i];
    }
}
