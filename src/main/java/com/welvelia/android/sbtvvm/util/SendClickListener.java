/*
 * OK-button handler for the confirmation dialog in SendLogReportActivity; clicking it starts
 * reading the log through startSending.
 */
package com.welvelia.android.sbtvvm.util;

import android.content.DialogInterface;

final class SendClickListener implements DialogInterface.OnClickListener {
    final SendLogReportActivity activity;

    SendClickListener(SendLogReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startSending();
    }
}
