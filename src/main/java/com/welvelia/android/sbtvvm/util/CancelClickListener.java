/*
 * Dialog button handler that closes the owning SendLogReportActivity when clicked, whichever
 * dialog or button fired it.
 */
package com.welvelia.android.sbtvvm.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SendLogReportActivity activity;

    CancelClickListener(SendLogReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
