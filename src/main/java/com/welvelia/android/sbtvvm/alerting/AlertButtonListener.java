package com.welvelia.android.sbtvvm.alerting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welvelia.android.applicationmanager.alerting.AlertService;

/**
 * Both buttons end the alert. The positive one first opens the alert's link, with the alert id
 * that the application reports as the origin of its launch.
 */
final class AlertButtonListener implements DialogInterface.OnClickListener
{

    final Activity activity;
    private final String id;
    private final String uri;
    private final Bundle extras;

    AlertButtonListener(Activity activity, String id, String uri, Bundle extras)
    {
        this.activity = activity;
        this.id = id;
        this.uri = uri;
        this.extras = extras;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (extras != null)
            {
                view.putExtras(extras);
            }
            view.putExtra("com.welvelia.android.applicationmanager.alert.id", id);
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(view);
        }

        AlertService.cancelNotification(activity);
        activity.finish();
    }

}
