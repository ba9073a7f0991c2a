/*
 * Shows the optional-update choice on the splash ManagedDialog with the message from the
 * constructor. Reject goes to UpdateRejectListener and install to UpdateDialogInstallListener,
 * which send the optional negative and positive upgrade events; the dialog cannot be cancelled.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class UpdateRejectDialogRunnable implements Runnable {

    final InitDialogController activity;
    
    private final String message;
    
    UpdateRejectDialogRunnable(final InitDialogController activity, final String message) {
        super();
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void run() {
        final ManagedDialog state = this.activity.appManagerActivity.getSplashState();
        // The current dialog is dismissed before the shared instance is refilled.
        state.dismissDialog();
        state.setTitle(R.string.event_init_update_title);
        state.setMessage(this.message);
        state.setPositiveButton(R.string.init_btn_reject, new UpdateRejectListener(this, state));
        state.setNegativeButton(R.string.init_btn_install, new UpdateDialogInstallListener(this, state));
        state.setCancelable(false);
        state.show();
    }
    
}
