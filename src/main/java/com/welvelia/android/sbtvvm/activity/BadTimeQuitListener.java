/*
 * Quit button of the bad-time dialog: it closes the splash dialog and clears its positive
 * listener, then finishes the app manager activity directly instead of sending an event to the
 * task runner.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class BadTimeQuitListener implements View.OnClickListener {

    final BadTimeDialogRunnable parent;
    
    private final ManagedDialog state;
    
    BadTimeQuitListener(final BadTimeDialogRunnable parent, final ManagedDialog state) {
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
