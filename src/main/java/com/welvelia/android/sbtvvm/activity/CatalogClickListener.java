/*
 * On click, sends NotificationModule's popup-done event to the task runner of the controller's app
 * manager activity; the clicked view is ignored.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.sync.NotificationModule;

final class CatalogClickListener implements View.OnClickListener {

    final InitDialogController activity;
    
    CatalogClickListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(NotificationModule.POPUP_DONE_EVENT);
    }
    
}
