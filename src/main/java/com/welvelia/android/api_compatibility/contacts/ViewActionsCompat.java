/*
 * Holds the same view intent action string, with no SDK check.
 */
package com.welvelia.android.api_compatibility.contacts;

public interface ViewActionsCompat {
    public static final String VIEW_ACTION = "android.intent.action.VIEW";
}
