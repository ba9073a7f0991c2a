package com.welvelia.android.sbtvvm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the voicemail app, for a line that needs it and does not have it yet.
 */
final class InstallVvmListener implements View.OnClickListener {
    final InitDialogController activity;

    InstallVvmListener(final InitDialogController activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvelia.android.vvm"));
        install.setFlags(268435456);
        try {
            this.activity.mainActivity.getApplicationContext().startActivity(install);
        }
        catch (ActivityNotFoundException anfe) {
        }
    }
}
