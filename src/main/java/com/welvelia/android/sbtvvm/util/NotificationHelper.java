/*
 * Posts and removes the app's single new-message notification. Both methods use the same fixed
 * notification id, so showNotification replaces any earlier one and cancelNotification removes
 * whatever is showing. The message count picks the ticker and body texts: -1 means unknown, 0
 * means none, and any other value selects a plural string with the count formatted into it.
 * Tapping the notification opens SFRVVMMain with an extra naming the inbox view.
 */
package com.welvelia.android.sbtvvm.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.download.Logger;

public class NotificationHelper {
    protected static final String TAG = "[VVM " + NotificationHelper.class.getSimpleName() + "]";

    public static void cancelNotification(Context ctxt) {

        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }

        NotificationManager mNotificationManager =
                (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id as notify in showNotification, so the posted notification is the one
        // removed.
        mNotificationManager.cancel(34912);

    } // End cancelNotification

    public static void showNotification(Context ctxt, int newMessages, boolean soundEnable,
            boolean vibrateEnable) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        // Build notification
        NotificationManager mNotificationManager =
                (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = ctxt.getResources();

        String tickerText;
        // -1 is the unknown-count case; for example newMessages 3 picks the plural form for 3 and
        // formats 3 into it.
        if (newMessages == -1) {
            tickerText = res.getString(R.string.notification_ticker_unknown);
        } else if (newMessages == 0) {
            tickerText = res.getString(R.string.notification_ticker_none);
        } else {
            tickerText =
                    String.format(res.getQuantityString(R.plurals.notification_ticker,
                            newMessages), newMessages);
        }
        Notification notification =
                new Notification(R.drawable.sbt_vvm_notification_icon, tickerText,
                        System.currentTimeMillis());

        // Flags are OR-ed into defaults so sound and vibration can both be on, using the device's
        // default vibration and tone.
        if (vibrateEnable) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (soundEnable) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        Intent notificationIntent = new Intent(ctxt, SFRVVMMain.class);
        // Extra naming the view SFRVVMMain should open.
        notificationIntent.putExtra("com.welvelia.android.sbtvvm.viewtodisplay", "/vvm/inbox");

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones.
        PendingIntent contentIntent =
                PendingIntent.getActivity(ctxt, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // The body text follows the same -1, 0 or plural choice as the ticker.
        notification.setLatestEventInfo(ctxt,
                res.getString(R.string.notification_latest_event_info_title),
                newMessages == -1 ? res
                        .getString(R.string.notification_latest_event_info_notice_unknown)
                        : newMessages == 0 ? res
                                .getString(R.string.notification_latest_event_info_notice_none)
                                : String.format(
                                        res.getQuantityString(
                                                R.plurals.notification_latest_event_info_notice,
                                                newMessages), newMessages), contentIntent);

        mNotificationManager.notify(34912, notification);
    }

}
