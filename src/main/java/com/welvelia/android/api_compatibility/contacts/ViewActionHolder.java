/*
 * Exposes the view intent action, taken from Intent.ACTION_VIEW when ContactAccessor reports SDK 5
 * or higher and from the literal string otherwise, fixed once when the interface is initialised.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.Intent;

public interface ViewActionHolder {
    public static final String VIEW_ACTION = initAction();

    static String initAction() {
        String retour;
        if (ContactAccessor.IS_SDK5) {
            retour = Intent.ACTION_VIEW;
        } else {
            retour = "android.intent.action.VIEW";
        }
        return retour;
    }
}
