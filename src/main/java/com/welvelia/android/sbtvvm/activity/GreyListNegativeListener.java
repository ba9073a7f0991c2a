/*
 * Negative answer to the grey-list usage prompt: the click becomes VersionCompatibilityModule's
 * grey-listed-usage negative event and is posted to the controller's task runner; no dialog is
 * touched here.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;

final class GreyListNegativeListener implements View.OnClickListener {

    final InitDialogController activity;
    
    GreyListNegativeListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogGreyListedUsageNegative);
    }
    
}
