/*
 * Click handler that only dismisses the dialog it was built with; the who-categories view it also
 * holds is not touched by the click.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class CloseDialogClickListener
    implements android.view.View.OnClickListener
{

    private final CustomDialog dialog;
    final SFRWhoCategoriesView view;

    CloseDialogClickListener(SFRWhoCategoriesView sfrwhocategoriesview, CustomDialog customdialog)
    {
        view = sfrwhocategoriesview;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view1)
    {
        dialog.dismiss();
    }
}
