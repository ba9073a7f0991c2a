/*
 * Base class for the alert service. It exposes a fixed notification id, derived from the hash of
 * the class name so it is the same on every run, and a helper that cancels the notification with
 * that id.
 */
package com.welvelia.android.applicationmanager.alerting;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

public abstract class AlertService extends Service
{

    private static final String TAG = AlertService.class.getSimpleName();

    public static final int NOTIFICATION_ID =
            AlertService.class.getName().hashCode();

    protected static int active = 0;

    public static void cancelNotification(Context ctx)
    {
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        mgr.cancel(NOTIFICATION_ID);
    }

}
