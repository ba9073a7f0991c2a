/*
 * Builds and shows the bad-time dialog on the splash ManagedDialog that the app manager activity
 * hands out, wiring quit to BadTimeQuitListener and continue to BadTimeContinueListener, each
 * given this runnable and the dialog.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class BadTimeDialogRunnable implements Runnable {

    final InitDialogController activity;
    
    private final String message;
    
    BadTimeDialogRunnable(final InitDialogController activity, final String message) {
        super();
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void run() {
        final ManagedDialog state = this.activity.appManagerActivity.getSplashState();
        // Whatever the shared dialog shows is closed first, so this content replaces it.
        state.dismissDialog();
        state.setTitle(R.string.app_name);
        // The message resource takes two format arguments, the time text given at construction and
        // the app label.
        state.setMessage(this.activity.appManagerActivity.getResources().getString(
                R.string.event_bad_time, this.message, this.activity.getAppLabel()));
        state.setPositiveButton(R.string.init_btn_quit, new BadTimeQuitListener(this, state));
        state.setNegativeButton(R.string.init_btn_continue, new BadTimeContinueListener(this, state));
        // Not cancelable, so the user must press one of the two buttons.
        state.setCancelable(false);
        state.show();
    }
    
}
