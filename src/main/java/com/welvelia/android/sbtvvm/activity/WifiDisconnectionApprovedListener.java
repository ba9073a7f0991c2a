/*
 * On click, sends WifiModule's wifi-disconnection-approved event to the controller's task runner.
 * No dialog is dismissed here, so any prompt stays as it is unless that event's handler changes
 * it.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.WifiModule;

final class WifiDisconnectionApprovedListener implements View.OnClickListener {

    final InitDialogController activity;
    
    WifiDisconnectionApprovedListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(WifiModule.WIFI_DISCONNECTION_APPROVED_EVENT);
    }
    
}
