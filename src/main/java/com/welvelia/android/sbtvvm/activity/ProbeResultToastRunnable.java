/*
 * Shows a toast with the probe-check message on the app manager activity, then sends the probes-KO
 * don't-care event to the task runner, so the flow goes on without waiting for any user input.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class ProbeResultToastRunnable implements Runnable {

    final InitDialogController activity;
    
    ProbeResultToastRunnable(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        CustomToast.createWithResource(this.activity.appManagerActivity, R.string.event_checkprobes, 1).show();
        this.activity.appManagerActivity.getTaskRunner().sendEvent(NetworkCheckModule.probesKoDontCareEvent);
    }
    
}
