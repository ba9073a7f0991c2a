/*
 * Exposes a held Activity and a way to show a message.
 */
package com.welvelia.android.common;

import android.app.Activity;

public interface ActivityHolder {
    public Activity getActivity();
    public void showMessage(final int arg1, final String arg2);
}
