/*
 * Refills the splash ManagedDialog with the blacklist title and the message given at construction,
 * offering only a quit button handled by BlacklistQuitListener.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class BlacklistDialogRunnable implements Runnable {

    final InitDialogController activity;
    
    private final String message;
    
    BlacklistDialogRunnable(final InitDialogController activity, final String message) {
        super();
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void run() {
        final ManagedDialog state = this.activity.appManagerActivity.getSplashState();
        state.dismissDialog();
        state.setTitle(R.string.in_blacklist_title);
        state.setMessage(this.message);
        state.setPositiveButton(R.string.init_btn_quit, new BlacklistQuitListener(this, state));
        // With no negative button and no cancel, quit is the only way out of this dialog.
        state.setCancelable(false);
        state.show();
    }
    
}
