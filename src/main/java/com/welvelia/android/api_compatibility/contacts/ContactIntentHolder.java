/*
 * Exposes the show-or-create-contact intent action. On SDK 5 and up it comes from
 * ContactsContract.Intents and below that from a literal string, and it is computed once when the
 * interface is initialised.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.provider.ContactsContract.Intents;

public interface ContactIntentHolder {
    public static final String ACTION_SHOW_OR_CREATE = initAction();

    static String initAction() {
        String retour;
        if (CallerInfo.IS_SDK5) {
            retour = Intents.SHOW_OR_CREATE_CONTACT;
        } else {
            retour = "com.android.contacts.action.SHOW_OR_CREATE_CONTACT";
        }
        return retour;
    }
}
