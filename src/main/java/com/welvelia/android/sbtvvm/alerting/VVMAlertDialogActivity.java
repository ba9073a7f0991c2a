package com.welvelia.android.sbtvvm.alerting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.welvelia.android.applicationmanager.alerting.AlertDialogActivity;
import com.welvelia.android.sbtvvm.R;

/**
 * The application's alert screen: the alert's message, a button that opens the alert's link and
 * one that closes the alert.
 */
public class VVMAlertDialogActivity extends AlertDialogActivity
{

    @Override
    protected Dialog createDialog(String id, String message, String uri, Bundle extras)
    {
        AlertButtonListener listener = new AlertButtonListener(this, id, uri, extras);

        return new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.alert_view, listener)
                .setNegativeButton(R.string.close, listener)
                .create();
    }

}
