/*
 * When clicked, starts the launch activity of the package "com.welvelia.android.vvm", taking its
 * launch intent from the package manager of the controller's main activity.
 */
package com.welvelia.android.sbtvvm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.welvelia.vvm.download.Logger;

final class LaunchVvmListener implements View.OnClickListener {

    final InitDialogController activity;
    
    LaunchVvmListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        if (Logger.isDebugEnabled()) {
            final String tag = InitDialogController.logTag;
            final String message = "Clicked on launch vvm gp " + this.activity.mainActivity.getPackageManager()
                    .getLaunchIntentForPackage("com.welvelia.android.vvm");
        }
        // A new Intent is copied from the package's launch intent, and the flags below are set on
        // that copy.
        final Intent sfrvvm_launch = new Intent(this.activity.mainActivity.getPackageManager()
                .getLaunchIntentForPackage("com.welvelia.android.vvm"));
        // setFlags replaces every flag the copied intent carried, rather than adding to them.
        sfrvvm_launch.setFlags(268435456);
        try {
            // Started from the application context. If no activity matches, the exception is
            // caught below and the click ends without further action.
            this.activity.mainActivity.getApplicationContext().startActivity(sfrvvm_launch);
        }
        catch (ActivityNotFoundException anfe) {
            if (Logger.isDebugEnabled()) {
                final String tag = InitDialogController.logTag;
            }
        }
    }
    
}
