/*
 * Handles the single button of the blacklist dialog by dismissing it and clearing its positive
 * listener. Unlike the other quit listeners, it does not finish the activity itself: it sends the
 * blacklisted-negative event to the task runner and leaves the outcome to that event's handler.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.sbtvvm.R;

final class BlacklistQuitListener implements View.OnClickListener {

    final BlacklistDialogRunnable parent;
    
    private final ManagedDialog state;
    
    BlacklistQuitListener(final BlacklistDialogRunnable parent, final ManagedDialog state) {
        super();
        this.parent = parent;
        this.state = state;
    }
    
    @Override
    public final void onClick(final View v) {
        this.state.dismiss();
        this.state.setPositiveButton(R.string.init_btn_quit, null);
        this.parent.activity.appManagerActivity.getTaskRunner().sendEvent(
                VersionCompatibilityModule.dialogBlackListedNegative);
    }
    
}
