/*
 * Click handler that hands the action string for listing all contacts' phones to the main
 * activity's sendIntent.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class ContactsPickerClickListener
    implements android.view.View.OnClickListener
{

    final SFRWhoCategoriesView view;

    ContactsPickerClickListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    /**
     * The view's context must be an SFRVVMMain; any other context makes the cast throw
     * ClassCastException.
     */
    @Override
    public final void onClick(View view1)
    {
        ((SFRVVMMain)view.context).sendIntent("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_PHONES");
    }
}
