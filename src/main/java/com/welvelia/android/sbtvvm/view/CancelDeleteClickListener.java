/*
 * Handles the negative button of the delete-contact confirmation dialog by only dismissing the
 * dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class CancelDeleteClickListener
    implements android.view.View.OnClickListener
{

    final DeleteContactClickListener owner;
    private final CustomDialog dialog;

    CancelDeleteClickListener(DeleteContactClickListener deletecontactclicklistener, CustomDialog customdialog)
    {
        owner = deletecontactclicklistener;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Cancelling means only this dismissal: unlike the confirm listener, no contact is removed
        // and no button refresh is posted.
        dialog.dismiss();
    }
}
