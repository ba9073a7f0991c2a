/*
 * Handles push broadcasts. A RECEIVE message with a url becomes an ALERT service intent carrying
 * the alert id, message, uri, sound and end time, and the broadcast is then aborted. Any other
 * action, such as a registration result, is handed to IpRegistrationService.forwardRegistration,
 * which holds a wake lock, and the broadcast is answered with RESULT_OK.
 */
package com.welvelia.android.applicationmanager.alerting.ip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welvelia.android.api_compatibility.intent.IntentCompatGuarded;

public class IpReceiver extends BroadcastReceiver
{

    private static final String TAG = IpReceiver.class.getSimpleName();

    public final void onReceive(Context ctx, Intent intent)
    {
        String action = intent.getAction();


        if (action.equals("com.google.android.c2dm.intent.RECEIVE"))
        {
            // Push fields map to alert extras: view becomes the id, alert the message and url the
            // uri.
            Bundle ext = intent.getExtras();
            String url = ext.getString("url");
            // A message without a url starts nothing but is still aborted below.
            if (url != null)
            {
                Intent notif =
                        new Intent("com.welvelia.android.applicationmanager.ALERT", Uri.parse(url));
                notif.putExtra
                    (
                        "com.welvelia.android.applicationmanager.alert.id",
                        ext.getString("view")
                    )
                ;
                notif.putExtra
                    (
                        "com.welvelia.android.applicationmanager.alert.message",
                        ext.getString("alert")
                    )
                ;
                notif.putExtra
                    (
                        "com.welvelia.android.applicationmanager.alert.uri",
                        ext.getString("url")
                    )
                ;
                notif.putExtra
                    (
                        "com.welvelia.android.applicationmanager.alert.sound",
                        ext.getString("sound")
                    )
                ;

                // A missing or non-numeric endtime leaves 0, which AlertDialogActivity treats as
                // no timer. Long.parseLong(null) also throws NumberFormatException, so an absent
                // field lands in the catch.
                long timestamp = 0;

                try
                {
                    timestamp = Long.parseLong(ext.getString("endtime"));
                }
                catch (NumberFormatException e)
                {
                }

                notif.putExtra
                    (
                        "com.welvelia.android.applicationmanager.alert.end_time",
                        timestamp
                    )
                ;
                // Marks the alert as having arrived through this push path.
                notif.putExtra
                    (
                        "com.welvelia.android.applicationmanager.alert.push_ip",
                        true
                    )
                ;

                // A service intent must name its package to be started
                IntentCompatGuarded.setPackage(notif, ctx.getPackageName());
                ctx.startService(notif);
            }

            try
            {
                // Stops lower-priority receivers of an ordered broadcast from seeing the message;
                // any exception from the call is ignored.
                abortBroadcast();
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            IpRegistrationService.forwardRegistration(ctx, intent);


            setResult(Activity.RESULT_OK, null, null);
        }
    }

}
