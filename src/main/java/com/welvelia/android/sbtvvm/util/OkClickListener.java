/*
 * Positive-button handler for the error dialog shown by SendLogReportActivity; pressing it
 * finishes the activity.
 */
package com.welvelia.android.sbtvvm.util;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    final SendLogReportActivity activity;

    OkClickListener(SendLogReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
