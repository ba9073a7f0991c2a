/*
 * On click, finishes the app manager activity and then releases the controller's view stack, in
 * that order, without notifying the task runner.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

    final InitDialogController activity;
    
    ExitClickListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.appManagerActivity.finish();
        this.activity.viewStack.release();
    }
    
}
