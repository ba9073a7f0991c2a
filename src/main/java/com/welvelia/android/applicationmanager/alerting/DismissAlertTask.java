/*
 * Runs at an alert's end time: it dismisses and clears the dialog shared through
 * AlertDialogActivity, cancels the alert notification and finishes the activity it was created
 * for.
 */
package com.welvelia.android.applicationmanager.alerting;

final class DismissAlertTask implements Runnable
{

    final AlertDialogActivity activity;

    DismissAlertTask(AlertDialogActivity pActivity)
    {
        activity = pActivity;
    }

    public final void run()
    {
        if (AlertDialogActivity.dialog != null)
        {
            AlertDialogActivity.dialog.dismiss();
            AlertDialogActivity.dialog = null;
        }

        AlertService.cancelNotification(activity);
        activity.finish();
    }

}
