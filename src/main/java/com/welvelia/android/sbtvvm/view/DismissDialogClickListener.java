/*
 * Handles the Continue button of the notification warning dialog opened by
 * NotificationToggleListener: it only dismisses the dialog, so the box the user unchecked stays
 * unchecked.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DismissDialogClickListener
    implements android.view.View.OnClickListener
{

    final NotificationToggleListener owner;
    private final CustomDialog dialog;

    DismissDialogClickListener(NotificationToggleListener notificationtogglelistener, CustomDialog customdialog)
    {
        owner = notificationtogglelistener;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
