/*
 * On click, sends the optional-upgrade positive event to the task runner. It is the same event
 * UpdateDialogInstallListener sends, but no dialog is dismissed or cleared here.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;

final class UpgradeOptionalPositiveListener implements View.OnClickListener {

    final InitDialogController activity;
    
    UpgradeOptionalPositiveListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogUpgradeOptionalPositive);
    }
    
}
