/*
 * Install button of the reject-or-install update dialog. It dismisses the dialog, clears the
 * negative listener and sends the optional-upgrade positive event, where UpdateInstallListener
 * sends the mandatory one.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.sbtvvm.R;

final class UpdateDialogInstallListener implements View.OnClickListener {

    final UpdateRejectDialogRunnable parent;
    
    private final ManagedDialog state;
    
    UpdateDialogInstallListener(final UpdateRejectDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        // UpdateRejectDialogRunnable puts install in the negative slot, so the negative slot is
        // the one cleared here.
        this.state.setNegativeButton(R.string.init_btn_install, null);
        this.parent.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogUpgradeOptionalPositive);
    }
    
}
