/*
 * On click, sends the optional-upgrade negative event to the task runner. It is the same event
 * UpdateRejectListener sends, but no dialog is dismissed or cleared here.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;

final class UpgradeOptionalNegativeListener implements View.OnClickListener {

    final InitDialogController activity;
    
    UpgradeOptionalNegativeListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogUpgradeOptionalNegative);
    }
    
}
