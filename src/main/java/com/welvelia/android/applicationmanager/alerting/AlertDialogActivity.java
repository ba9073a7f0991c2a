/*
 * Shows an alert carried in the launching intent as a non-cancelable dialog over the lock screen,
 * built by the subclass's createDialog. If the intent has an end time, a DismissAlertTask is
 * posted to close the dialog and finish the activity when that time is reached. A new intent
 * replaces the current alert. onDestroy removes any pending timer and dismisses the dialog.
 */
package com.welvelia.android.applicationmanager.alerting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public abstract class AlertDialogActivity extends Activity
{

    private static final String TAG = AlertDialogActivity.class.getSimpleName();

    /**
     * Static so that DismissAlertTask can reach the dialog; only one alert dialog is tracked at a
     * time.
     */
    protected static Dialog dialog;

    private final Handler alertHandler = new Handler();

    // The application's own alert dialog, built for each alert that showAlert shows
    protected abstract Dialog createDialog(String id, String message, String uri, Bundle extras);

    private void showAlert(Intent intent)
    {
        // All three of id, message and uri must be present; otherwise the activity finishes
        // without showing anything.
        final boolean hasAlert =
            intent.hasExtra("com.welvelia.android.applicationmanager.alert.id") &&
            intent.hasExtra("com.welvelia.android.applicationmanager.alert.message") &&
            intent.hasExtra("com.welvelia.android.applicationmanager.alert.uri")
        ;

        if (hasAlert)
        {

            String id = intent.getStringExtra("com.welvelia.android.applicationmanager.alert.id");
            String message = intent.getStringExtra("com.welvelia.android.applicationmanager.alert.message");
            String notifUri = intent.getStringExtra("com.welvelia.android.applicationmanager.alert.uri");
            Bundle extras = intent.getBundleExtra("com.welvelia.android.applicationmanager.alert.extras");
            // end_time is an absolute time in milliseconds; 0, which is also the value when the
            // extra is absent, means no timer.
            long endTime = intent.getLongExtra("com.welvelia.android.applicationmanager.alert.end_time", 0);


            // These flags let the alert appear over the keyguard and turn the screen on.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            dialog = createDialog(id, message, notifUri, extras);
            dialog.setCancelable(false);
            dialog.show();

            // Close the alert automatically when its end time is reached
            if (endTime != 0)
            {
                // Converts the end time into a delay; for example, an end time 30000 ms after now
                // gives a 30-second delay.
                endTime -= System.currentTimeMillis();
                alertHandler.postDelayed(new DismissAlertTask(this), endTime);
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        showAlert(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        alertHandler.removeCallbacksAndMessages(null);

        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // The old timer is removed first; otherwise it would dismiss the new alert and finish the
        // activity at the old end time.
        alertHandler.removeCallbacksAndMessages(null);

        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        showAlert(intent);
    }

}
