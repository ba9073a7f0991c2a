/*
 * On click, posts the fetch-error continue event to the controller's task runner; it sends the
 * same event as AgsFetchErrorContinueListener, so either button moves the flow on in the same way.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.AgsFetchModule;

final class AgsFetchErrorSecondContinueListener implements View.OnClickListener {

    final InitDialogController activity;
    
    AgsFetchErrorSecondContinueListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.getTaskRunner().sendEvent(AgsFetchModule.FETCH_ERROR_CONTINUE);
    }
    
}
