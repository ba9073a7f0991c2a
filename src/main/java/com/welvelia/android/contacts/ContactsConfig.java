/*
 * Declares an empty final class that has no fields or methods.
 */
package com.welvelia.android.contacts;

public final class ContactsConfig
{
}
