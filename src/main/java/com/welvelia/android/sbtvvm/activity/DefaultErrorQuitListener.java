/*
 * Quit button of the default error dialog: it dismisses the dialog and sets its positive listener
 * to null so the shared splash dialog stops referring to this listener, then finishes the app
 * manager activity.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

final class DefaultErrorQuitListener implements View.OnClickListener {

    final DefaultErrorDialogRunnable parent;
    
    private final ManagedDialog state;
    
    DefaultErrorQuitListener(final DefaultErrorDialogRunnable parent, final ManagedDialog state) {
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
