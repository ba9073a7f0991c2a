/*
 * On click, sends TimeCheckModule's bad-time don't-care event to the task runner, the same event
 * the bad-time dialog's continue button sends, without touching any dialog.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.TimeCheckModule;

final class StoreActionListener implements View.OnClickListener {

    final InitDialogController activity;
    
    StoreActionListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(TimeCheckModule.badTimeDontCareEvent);
    }
    
}
