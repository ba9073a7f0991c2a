/*
 * Processes push registration results on the IntentService worker thread. IpReceiver calls
 * forwardRegistration, which acquires a shared partial wake lock and re-sends the broadcast intent
 * to this package as a service intent. onHandleIntent then stores or clears the registration id in
 * AlertingPrefs. It releases the lock in a finally block, so each forwarded intent is paired with
 * one release.
 */
package com.welvelia.android.applicationmanager.alerting.ip;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.welvelia.android.api_compatibility.intent.IntentCompatGuarded;
import com.welvelia.android.applicationmanager.alerting.AlertingPrefs;
import com.welvelia.android.applicationmanager.strings.StringResolver;

import java.lang.ref.SoftReference;

public class IpRegistrationService extends IntentService
{

    private static final String TAG = IpRegistrationService.class.getSimpleName();

    /**
     * Soft reference, so get may return null once the listener has been reclaimed.
     */
    private static SoftReference listenerRef = null;

    private static final String pmaTag =
            StringResolver.encryptKeyName
            (
                "PMA"
            )
    ;

    /**
     * Created on first use and then reused. Wake locks are reference-counted by default, so nested
     * acquires need the same number of releases.
     */
    private static PowerManager.WakeLock wakeLock;

    private static final String WAKE_LOCK_TAG =
            IpRegistrationService.class.getSimpleName()
    ;

    public IpRegistrationService()
    {
        super(TAG);
    }

    // Holds a wake lock until onHandleIntent has processed the forwarded intent
    static void forwardRegistration(Context ctx, Intent intent)
    {
        if (wakeLock == null)
        {
            PowerManager pm = ((PowerManager) ctx.getSystemService(Context.POWER_SERVICE));

            wakeLock = pm.newWakeLock
                (
                    PowerManager.PARTIAL_WAKE_LOCK,
                    WAKE_LOCK_TAG
                )
            ;
        }

        wakeLock.acquire();

        // Clearing the component drops the explicit receiver target, so the intent is resolved by
        // its action, limited to this package.
        intent.setComponent(null);
        // A service intent must name its package to be started
        IntentCompatGuarded.setPackage(intent, ctx.getPackageName());

        ctx.startService(intent);
    }

    public final void onHandleIntent(Intent intent)
    {
        try
        {
            Context ctx = getApplicationContext();

            String action = intent.getAction();


            if (action.equals("com.google.android.c2dm.intent.REGISTRATION"))
            {

                String registrationId =
                        intent.getStringExtra("registration_id");

                String error =
                        intent.getStringExtra("error");

                String unregistered =
                        intent.getStringExtra("unregistered");

                IpRegistrationListener listener =
                        (listenerRef != null)
                    ?
                        (IpRegistrationListener) listenerRef.get()
                    :
                        null;

                // unregistered takes precedence over error, and error over success; for example,
                // an intent with both error and registration_id clears the stored id.
                if (unregistered != null)
                {
                    AlertingPrefs.clearRegistration(ctx);

                }
                else if (error != null)
                {
                    AlertingPrefs.clearRegistration(ctx);
                }
                else
                {


                    AlertingPrefs.saveRegistrationId
                        (
                            ctx,
                            registrationId
                        )
                    ;

                }
            }
        }
        finally
        {
            // Released for every intent, including actions other than REGISTRATION and cases where
            // processing throws, matching the acquire in forwardRegistration.
            wakeLock.release();
        }
    }

}
