/*
 * Opens a confirmation dialog when a contact's button is clicked. The contact comes from the
 * clicked view's tag, and its display name is formatted with its first phone number. OK gets a
 * ConfirmDeleteClickListener carrying the contact, the dialog and the clicked button; Cancel gets
 * a CancelDeleteClickListener that only dismisses.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.api_compatibility.contacts.CallerNameCursorAdapter;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class DeleteContactClickListener
    implements android.view.View.OnClickListener
{

    final SFRWhoCategoriesView view;

    DeleteContactClickListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    @Override
    public final void onClick(View view1)
    {
        // The clicked view must carry a VVMGreetingContact as its tag: another tag type throws
        // ClassCastException, and a null tag fails at getName.
        VVMGreetingContact vvmgreetingcontact = (VVMGreetingContact)view1.getTag();
        String s = vvmgreetingcontact.getName();
        String as[] = vvmgreetingcontact.getPhoneNumbers();
        // When the phone array is null or empty, an empty string is passed in place of a number.
        String s1 = CallerNameCursorAdapter.formatDisplayName(s, as != null && as.length > 0 ? as[0] : "");
        if(Logger.isDebugEnabled())
        {
            String s2 = SFRWhoCategoriesView.TAG;
            (new StringBuilder("onClick on button:")).append(s);
        }
        CustomDialog customdialog = new CustomDialog(view.context, (byte)0);
        // Both listeners share the same dialog instance, so either button can dismiss it.
        ConfirmDeleteClickListener confirmdeleteclicklistener = new ConfirmDeleteClickListener(this, vvmgreetingcontact, customdialog, view1);
        CancelDeleteClickListener canceldeleteclicklistener = new CancelDeleteClickListener(this, customdialog);
        // Content is reset before the title, message and buttons are set on the new dialog.
        customdialog.resetContent();
        customdialog.setTitle(R.string.alert_dialog_delete_title);
        customdialog.setMessage(view.context.getString(R.string.contacts_delete, new Object[] {
            s1
        }));
        customdialog.setPositiveButton(R.string.alert_dialog_ok, confirmdeleteclicklistener);
        customdialog.setNegativeButton(R.string.cancel_btn, canceldeleteclicklistener);
        customdialog.show();
    }
}
