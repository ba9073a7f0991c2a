/*
 * Click handler that dismisses the dialog it was given; the who-categories view it also holds is
 * left untouched.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class HideDialogClickListener
    implements android.view.View.OnClickListener
{

    private final CustomDialog dialog;
    final SFRWhoCategoriesView view;

    HideDialogClickListener(SFRWhoCategoriesView sfrwhocategoriesview, CustomDialog customdialog)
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
