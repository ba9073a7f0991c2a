package com.welvelia.android.ui;

import android.app.Activity;

import com.welvelia.android.sbtvvm.MessageTimeFormatter;

/**
 * Texts of the message lists and the player that depend on the configuration: the date and
 * duration formats are read again from the resources after a configuration change (a new locale).
 */
public final class CallPanel {

    private CallPanel() {
    }

    public static void refresh(Activity activity) {
        MessageTimeFormatter.instance = null;
        MessageTimeFormatter.getInstance(activity);
    }
}
