/*
 * Quit button of the wifi probe dialog: it dismisses the splash dialog and sets its positive
 * listener to null, dropping this listener, then finishes the app manager activity instead of
 * sending an event.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class ProbeWifiDialogQuitListener implements View.OnClickListener {

    final ProbeWifiDialogRunnable parent;
    
    private final ManagedDialog state;
    
    ProbeWifiDialogQuitListener(final ProbeWifiDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        this.state.setPositiveButton(R.string.init_btn_quit, null);
        this.parent.activity.appManagerActivity.finish();
    }
    
}
