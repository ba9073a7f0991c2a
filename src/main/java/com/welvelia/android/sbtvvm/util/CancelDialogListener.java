/*
 * Handles a dialog being cancelled, for example with the back key, by first stopping the
 * activity's running log task and then finishing the activity.
 */
package com.welvelia.android.sbtvvm.util;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final SendLogReportActivity activity;

    CancelDialogListener(SendLogReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelTask();
        activity.finish();
    }
}
