/*
 * Holds a phone number as contact data. Construction tags it with the PHONE kind, CREATOR is its
 * Parcelable factory, and two phones are equal when their number strings match, whatever their
 * labels or owners.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.os.Parcelable;

public class Phone extends ContactDataType {
    public static final Parcelable.Creator CREATOR = new PhoneCreator();

    public Phone(final String number, final String phoneType) {
        super(number, phoneType);
        kind = ContactKind.PHONE;
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof Phone) {
            return value.equals(((Phone) other).value);
        }
        return false;
    }
}
