/*
 * Guards the settings view's icon and text notification check boxes when they are unchecked.
 * Unchecking the icon box while the phone listener's mwiState is set re-checks it and shows an
 * error. Unchecking so that neither box stays checked opens a warning dialog: Continue keeps the
 * change, and Cancel re-checks the box.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final VvmSettingsView owner;

    NotificationToggleListener(VvmSettingsView vvmsettingsview) {
        owner = vvmsettingsview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Checking a box needs no validation, so only unchecking is handled.
        if(!flag)
        {
            if(compoundbutton.getId() == owner.iconAlertCheck.getId() && owner.phoneListener.mwiState.get())
            {
                // This setChecked(true) calls this listener again with flag true, which falls
                // through without action.
                owner.iconAlertCheck.setChecked(true);
                VvmSettingsView.showIconNotificationError(owner);
            } else
            if(!owner.iconAlertCheck.isChecked() && !owner.textAlertCheck.isChecked())
            {
                CustomDialog customdialog = new CustomDialog(owner.activity, (byte)0);
                customdialog.setTitle(R.string.warning_notif_unused_title);
                customdialog.setMessage(R.string.warning_notif_unused);
                customdialog.setPositiveButton(R.string.continue_btn, new DismissDialogClickListener(this, customdialog));
                customdialog.setNegativeButton(R.string.cancel_btn, new RevertCheckClickListener(this, compoundbutton, customdialog));
                customdialog.show();
            }
        }
    }
}
