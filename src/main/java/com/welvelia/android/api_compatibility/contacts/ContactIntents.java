/*
 * Holds the show-or-create-contact action as a fixed string constant.
 */
package com.welvelia.android.api_compatibility.contacts;

public interface ContactIntents {
    public static final String ACTION_SHOW_OR_CREATE = "com.android.contacts.action.SHOW_OR_CREATE_CONTACT";
}
