/*
 * Handles the positive button of the delete-contact dialog built by DeleteContactClickListener. A
 * click removes the contact from the who-categories view's data. It then queues a
 * RefreshAfterDeleteRunnable on the view's handler, which removes the contact's button 100 ms
 * later, and finally dismisses the dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class ConfirmDeleteClickListener
    implements android.view.View.OnClickListener
{

    final DeleteContactClickListener owner;
    private final VVMGreetingContact contact;
    private final CustomDialog dialog;
    /**
     * The contact's own button, the view whose click opened the dialog, later passed on to
     * removeButton.
     */
    private final View view;

    ConfirmDeleteClickListener(DeleteContactClickListener deletecontactclicklistener, VVMGreetingContact vvmgreetingcontact, CustomDialog customdialog, View view1)
    {
        owner = deletecontactclicklistener;
        contact = vvmgreetingcontact;
        dialog = customdialog;
        view = view1;
    }

    @Override
    public final void onClick(View view1)
    {
        if(Logger.isDebugEnabled())
        {
            String s = SFRWhoCategoriesView.TAG;
            (new StringBuilder("onClick on button;mVVMGreetingContacts.size()=")).append(owner.view.contacts.size());
        }
        // The data is removed at once, but the button removal is only queued here, to run at least
        // 100 ms later on the handler.
        owner.view.removePhone(contact);
        owner.view.handler.postDelayed(new RefreshAfterDeleteRunnable(this, view), 100L);
        if(Logger.isDebugEnabled())
        {
            String s1 = SFRWhoCategoriesView.TAG;
            (new StringBuilder("NEW: mVVMGreetingContacts.size()=")).append(owner.view.contacts.size());
        }
        dialog.dismiss();
    }
}
