/*
 * Refills the splash ManagedDialog as a generic error with the message from the constructor and a
 * single, non-cancelable quit button; pressing it runs DefaultErrorQuitListener, which finishes
 * the activity.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class DefaultErrorDialogRunnable implements Runnable {

    final InitDialogController activity;
    
    private final String message;
    
    DefaultErrorDialogRunnable(final InitDialogController activity, final String message) {
        super();
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void run() {
        final ManagedDialog state = this.activity.appManagerActivity.getSplashState();
        // Any dialog already shown is dismissed first, so this one takes its place.
        state.dismissDialog();
        state.setTitle(R.string.event_init_default_title);
        state.setMessage(this.message);
        state.setPositiveButton(R.string.init_btn_quit, new DefaultErrorQuitListener(this, state));
        state.setCancelable(false);
        state.show();
    }
    
}
