/*
 * Runs on its own thread and shows a non-cancelable error dialog whose only button, Close, ends
 * the process through ProcessExitListener. The thread prepares a Looper before building the dialog
 * and then loops on it.
 */
package com.welvelia.android.sbtvvm.activity;

import android.content.Context;
import android.os.Looper;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;

final class FatalErrorThread extends Thread {
    final SFRVVMMain activity;
    private final Context context;
    private final Throwable error;

    FatalErrorThread(SFRVVMMain activity, Throwable error, Context context) {
        this.activity = activity;
        this.error = error;
        this.context = context;
    }

    @Override
    public final void run() {
        // Android needs a Looper on the current thread before a dialog can be built off the main
        // thread.
        Looper.prepare();
        if (Logger.isDebugEnabled()) {
            String tag = SFRVVMMain.LOG_TAG;
            this.error.toString();
            Throwable reported = this.error;
        }
        CustomDialog dialog = new CustomDialog(this.context, (byte) 0);
        dialog.resetContent();
        dialog.setCancelable(false);
        dialog.setTitle(R.string.error_title);
        dialog.setMessage(this.activity.getString(R.string.unrecoverable_error_nostat));
        dialog.setNegativeButton(R.string.close, new ProcessExitListener(this));
        dialog.show();
        // Blocks here, processing this thread's messages for the dialog, until the process ends.
        Looper.loop();
    }
}
