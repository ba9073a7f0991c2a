/*
 * Builds and shows a one-button failure dialog on the UI thread. It picks the message text from
 * the error kind and inserts the greeting label or contact text into it. The greeting listener
 * creates one instance per failure and posts it with runOnUiThread, and the OK button's listener
 * simply dismisses the dialog.
 */
package com.welvelia.android.sbtvvm;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class ErrorDialogRunnable implements Runnable {
    final GreetingListener owner;
    private final ErrorKind errorType;
    private final String message;

    ErrorDialogRunnable(GreetingListener listener, ErrorKind kind,
                               String label) {
        owner = listener;
        errorType = kind;
        message = label;
    }

    @Override
    public final void run() {
        String label;
        // A null label, as sent for incoherent planning errors, becomes an empty string so the
        // formatted message still receives an argument.
        if (message == null) {
            label = "";
        } else {
            label = message;
        }
        CustomDialog alert = new CustomDialog(owner.activity,
                (byte) 0);
        DismissClickListener listener = new DismissClickListener(owner,
                alert);
        // The content is reset before the title, button and message are set, so the dialog starts
        // empty.
        alert.resetContent();
        alert.setTitle(R.string.alert_dialog_failure_title);
        alert.setPositiveButton(R.string.alert_dialog_ok, listener);
        int msg;
        switch (errorType) {
            case DELETE_ERROR:
                msg = R.string.alert_dialog_delete_greeting_failure_msg;
                label = owner.activity.getString(msg, label);
                break;
            case UPDATE_ERROR:
                msg = R.string.alert_dialog_update_greeting_failure_msg;
                label = owner.activity.getString(msg, label);
                break;
            case CREATE_ERROR:
                msg = R.string.alert_dialog_create_greeting_failure_msg;
                label = owner.activity.getString(msg, label);
                break;
            // Unknown kinds ignore the label entirely. The default label sits in the middle of the
            // switch, but Java still matches the later cases by value, so only kinds without their
            // own case end up here.
            case UNKNOWN:
            default:
                msg = R.string.alert_dialog_unknown_failure_msg;
                label = owner.activity.getString(msg);
                break;
            case CONFLICT_ERROR:
                msg = R.string.alert_dialog_conflict_greeting_failure_msg;
                label = owner.activity.getString(msg, label);
                break;
            // Failing to initialise a new greeting reuses the creation failure text with the
            // greeting's label.
            case INIT_NEW_GREETING_ERROR:
                msg = R.string.alert_dialog_create_greeting_failure_msg;
                label = owner.activity.getString(msg, label);
                break;
            case INCOHERENT_PLANNING_ERROR:
                msg = R.string.date_incoherentplanning_exception;
                label = owner.activity.getString(msg, label);
                break;
            case INVALID_MSISDN_ERROR:
                msg = R.string.contacts_msisd_exception;
                label = owner.activity.getString(msg, label);
                break;
        }
        alert.setMessage(label);
        alert.show();
    }
}
