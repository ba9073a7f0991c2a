/*
 * Install button of the mandatory-update dialog: it dismisses the dialog, clears the negative
 * listener it occupied, and sends the mandatory-upgrade positive event to the task runner.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.sbtvvm.R;

final class UpdateInstallListener implements View.OnClickListener {

    final UpdateDialogRunnable parent;
    
    private final ManagedDialog state;
    
    UpdateInstallListener(final UpdateDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        // Install sits in the negative slot of UpdateDialogRunnable's dialog, so that slot is the
        // one reset.
        this.state.setNegativeButton(R.string.init_btn_install, null);
        this.parent.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogUpgradeMandatoryPositive);
    }
    
}
