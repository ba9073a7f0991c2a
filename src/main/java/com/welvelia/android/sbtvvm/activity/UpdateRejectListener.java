/*
 * Reject button of the optional-update dialog: it dismisses the dialog, clears the positive
 * listener that reject occupied, and sends the optional-upgrade negative event to the task runner.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.sbtvvm.R;

final class UpdateRejectListener implements View.OnClickListener {

    final UpdateRejectDialogRunnable parent;
    
    private final ManagedDialog state;
    
    UpdateRejectListener(final UpdateRejectDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        this.state.setPositiveButton(R.string.init_btn_reject, null);
        this.parent.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogUpgradeOptionalNegative);
    }
    
}
