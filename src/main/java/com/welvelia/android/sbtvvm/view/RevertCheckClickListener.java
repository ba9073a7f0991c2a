/*
 * Handles Cancel in the notification warning dialog: it re-checks the box whose unchecking opened
 * the dialog, then dismisses the dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;
import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class RevertCheckClickListener
    implements android.view.View.OnClickListener
{

    final NotificationToggleListener owner;
    private final CompoundButton button;
    private final CustomDialog dialog;

    RevertCheckClickListener(NotificationToggleListener notificationtogglelistener, CompoundButton compoundbutton, CustomDialog customdialog)
    {
        owner = notificationtogglelistener;
        button = compoundbutton;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Buttons are told apart by id only: any button whose id differs from the icon box is
        // taken to be the text box and re-checked.
        if(button.getId() == owner.owner.iconAlertCheck.getId())
        {
            owner.owner.iconAlertCheck.setChecked(true);
        } else
        {
            owner.owner.textAlertCheck.setChecked(true);
        }
        dialog.dismiss();
    }
}
