/*
 * Quit button of the mandatory-update dialog: it dismisses the dialog and clears its positive
 * listener. It then sends the mandatory-upgrade negative event rather than finishing the activity
 * itself, leaving that to the event's handler.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.sbtvvm.R;

final class UpdateQuitListener implements View.OnClickListener {

    final UpdateDialogRunnable parent;
    
    private final ManagedDialog state;
    
    UpdateQuitListener(final UpdateDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        this.state.setPositiveButton(R.string.init_btn_quit, null);
        this.parent.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogUpgradeMandatoryNegative);
    }
    
}
