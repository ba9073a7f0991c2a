/*
 * Positive answer to the grey-list usage prompt: the click becomes VersionCompatibilityModule's
 * grey-listed-usage positive event and is posted to the controller's task runner; no dialog is
 * touched here.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;

final class GreyListPositiveListener implements View.OnClickListener {

    final InitDialogController activity;
    
    GreyListPositiveListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogGreyListedUsagePositive);
    }
    
}
