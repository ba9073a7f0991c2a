/*
 * Close-button handler for the fatal error dialog: it puts back the uncaught exception handler
 * that CrashHandler saved, then ends the process.
 */
package com.welvelia.android.sbtvvm.activity;

import android.os.Process;
import android.view.View;

final class ProcessExitListener implements View.OnClickListener {
    final FatalErrorThread owner;

    ProcessExitListener(FatalErrorThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Thread.setDefaultUncaughtExceptionHandler(this.owner.activity.mDefaultExceptionHandler);
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
