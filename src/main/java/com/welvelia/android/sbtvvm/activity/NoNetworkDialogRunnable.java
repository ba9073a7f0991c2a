/*
 * Shows the splash ManagedDialog as a no-network notice with a fixed message from resources and a
 * single close button handled by NoNetworkCloseListener. Unlike most dialog runnables here, it
 * takes no message argument.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class NoNetworkDialogRunnable implements Runnable {

    final InitDialogController activity;
    
    NoNetworkDialogRunnable(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        final ManagedDialog state = this.activity.appManagerActivity.getSplashState();
        state.dismissDialog();
        state.setTitle(R.string.no_network_title);
        state.setMessage(this.activity.appManagerActivity.getResources()
                .getString(R.string.event_plane_mode_other_launch));
        state.setPositiveButton(R.string.init_btn_close, new NoNetworkCloseListener(this, state));
        // Not cancelable, so the close button is the only way to dismiss it.
        state.setCancelable(false);
        state.show();
    }
    
}
