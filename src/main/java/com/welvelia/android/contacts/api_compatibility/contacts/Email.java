/*
 * Holds an email address as contact data. Construction tags it with the EMAIL kind, CREATOR is its
 * Parcelable factory, and two emails are equal when their address strings match, whatever their
 * labels or owners.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.os.Parcelable;

public class Email extends ContactDataType {
    public static final Parcelable.Creator CREATOR = new EmailCreator();

    public Email(final String email, final String emailType) {
        super(email, emailType);
        kind = ContactKind.EMAIL;
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof Email) {
            return value.equals(((Email) other).value);
        }
        return false;
    }
}
