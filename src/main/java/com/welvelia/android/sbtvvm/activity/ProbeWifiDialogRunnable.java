/*
 * Refills the splash ManagedDialog with the app name as title and the wifi probe message from
 * resources. It offers a single, non-cancelable quit button whose ProbeWifiDialogQuitListener
 * finishes the activity, and it takes no message of its own.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class ProbeWifiDialogRunnable implements Runnable {

    final InitDialogController activity;
    
    ProbeWifiDialogRunnable(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        final ManagedDialog state = this.activity.appManagerActivity.getSplashState();
        // The current dialog is dismissed before the shared instance is refilled.
        state.dismissDialog();
        state.setTitle(R.string.app_name);
        state.setMessage(this.activity.appManagerActivity.getResources().getString(R.string.event_checkprobes_wifi));
        state.setPositiveButton(R.string.init_btn_quit, new ProbeWifiDialogQuitListener(this, state));
        state.setCancelable(false);
        state.show();
    }
    
}
