/*
 * Sends the fetch-error continue event to the task runner when its view is clicked, keeping no
 * state but the controller it reads on each click.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.AgsFetchModule;

final class AgsFetchErrorContinueListener implements View.OnClickListener {

    final InitDialogController activity;
    
    AgsFetchErrorContinueListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(AgsFetchModule.FETCH_ERROR_CONTINUE);
    }
    
}
