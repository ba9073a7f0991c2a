/*
 * Reacts to the hidden-contacts and few-contacts check boxes of the who-categories view. Checking
 * hidden sets the greeting contact to ANONYMOUS. Checking the other box shows the few-contacts
 * frame and calls isInputEmpty. Unchecking hidden clears the greeting contact, and unchecking
 * few-contacts hides the frame whatever state hidden is in.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CompoundButton;

import com.welvelia.vvm.data.model.VVMGreetingContact;

final class CategoryCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final SFRWhoCategoriesView view;

    CategoryCheckListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            // Boxes are told apart by view id alone, so any checked button whose id is not the
            // hidden box is handled as the few-contacts box.
            if(compoundbutton.getId() == view.hiddenContactsCheckBox.getId())
            {
                view.greetingContact = VVMGreetingContact.ANONYMOUS;
            } else
            {
                // Visibility 0 is View.VISIBLE; the 8 used below is View.GONE.
                view.fewContactsFrame.setVisibility(0);
                view.isInputEmpty();
            }
        } else
        if(compoundbutton.getId() == view.hiddenContactsCheckBox.getId())
        {
            view.greetingContact = null;
            // isInputEmpty runs again here only while the few-contacts box is still checked.
            if(view.fewContactsCheckBox.isChecked() && view.fewContactsCheckBox.isChecked())
            {
                view.isInputEmpty();
            }
        } else
        if(compoundbutton.getId() == view.fewContactsCheckBox.getId() && !view.hiddenContactsCheckBox.isChecked())
        {
            view.fewContactsFrame.setVisibility(8);
        } else
        if(compoundbutton.getId() == view.fewContactsCheckBox.getId() && view.hiddenContactsCheckBox.isChecked())
        {
            view.fewContactsFrame.setVisibility(8);
        }
    }
}
