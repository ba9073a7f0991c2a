/*
 * Click handler for a planning-date dialog that only dismisses that dialog; the PlanningDateView
 * owner is kept but nothing in it changes.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DatePastDialogClickListener
    implements android.view.View.OnClickListener
{

    final PlanningDateView owner;
    private final CustomDialog dialog;

    DatePastDialogClickListener(PlanningDateView planningdateview, CustomDialog customdialog)
    {
        owner = planningdateview;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
