/*
 * Two kinds of contact detail: a phone number or an email address.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

public enum ContactKind{

    PHONE,
    EMAIL
}
