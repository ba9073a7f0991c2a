/*
 * Click handler for a dialog that empties the contacts input field and then closes that dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class ClearTextClickListener
    implements android.view.View.OnClickListener
{

    private final CustomDialog dialog;
    final SFRWhoCategoriesView view;

    ClearTextClickListener(SFRWhoCategoriesView sfrwhocategoriesview, CustomDialog customdialog)
    {
        view = sfrwhocategoriesview;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view1)
    {
        // Composing spans are dropped before the text is set to empty, and the dialog is dismissed
        // only after the field has been cleared.
        view.contactsInput.clearComposingText();
        view.contactsInput.setText("");
        dialog.dismiss();
    }
}
