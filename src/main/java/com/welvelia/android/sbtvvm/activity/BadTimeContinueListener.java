/*
 * Continue button of the bad-time dialog: it closes the shared splash dialog, takes itself off
 * that dialog and tells the task runner that the user chose to go on despite the bad time.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.modules.TimeCheckModule;
import com.welvelia.android.sbtvvm.R;

final class BadTimeContinueListener implements View.OnClickListener {

    final BadTimeDialogRunnable parent;
    
    private final ManagedDialog state;
    
    BadTimeContinueListener(final BadTimeDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        // Replacing this listener with null means the shared splash dialog no longer holds it once
        // it is refilled.
        this.state.setNegativeButton(R.string.init_btn_continue, null);
        this.parent.activity.appManagerActivity.getTaskRunner().sendEvent(TimeCheckModule.badTimeDontCareEvent);
    }
    
}
