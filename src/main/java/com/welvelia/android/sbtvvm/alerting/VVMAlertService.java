package com.welvelia.android.sbtvvm.alerting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvelia.android.applicationmanager.alerting.AlertService;
import com.welvelia.android.sbtvvm.R;

/**
 * Started by IpReceiver with a pushed alert: posts the alert notification and shows the alert
 * dialog, both carrying the alert's extras.
 */
public class VVMAlertService extends AlertService
{

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Intent alert = new Intent(this, VVMAlertDialogActivity.class);
        alert.putExtras(intent);
        alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String message = intent.getStringExtra("com.welvelia.android.applicationmanager.alert.message");
        // Same notification id as cancelNotification, which removes it once the alert is closed.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.sbt_vvm_notification_icon)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(this, 0, alert, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);

        startActivity(alert);

        stopSelf(startId);
        return START_NOT_STICKY;
    }

}
