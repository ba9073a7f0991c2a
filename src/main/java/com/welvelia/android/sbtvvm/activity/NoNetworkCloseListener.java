/*
 * Close button of the no-network dialog: it dismisses the splash dialog and sets the positive
 * listener to null. It neither finishes the activity nor sends a task runner event.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class NoNetworkCloseListener implements View.OnClickListener {

    final NoNetworkDialogRunnable parent;
    
    private final ManagedDialog state;
    
    NoNetworkCloseListener(final NoNetworkDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        this.state.setPositiveButton(R.string.init_btn_quit, null);
    }
    
}
