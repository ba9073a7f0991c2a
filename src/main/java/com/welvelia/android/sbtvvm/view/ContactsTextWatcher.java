/*
 * Watches the contacts input field and parses it whenever newly entered text contains a comma.
 * Contacts read from the field go to addContacts on the who-categories view, so a comma acts as
 * the trigger for committing entries.
 */
package com.welvelia.android.sbtvvm.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvelia.android.sbtvvm.view.greeting.InvalidEntriesException;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class ContactsTextWatcher
    implements TextWatcher
{

    final SFRWhoCategoriesView view;

    ContactsTextWatcher(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    /**
     * Both this and beforeTextChanged are left empty; all work happens in onTextChanged.
     */
    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Only the k characters inserted at offset i are checked. Typing a comma after "0612"
        // gives i=4, k=1, so substring(4,5) is "," and parsing runs. A deletion has k=0, which
        // gives an empty substring, so deleting text never triggers parsing.
        if(charsequence.toString().substring(i, i + k).contains(","))
        {
            try
            {
                VVMGreetingContact avvmgreetingcontact[] = view.readContactsFromInput();
                view.addContacts(avvmgreetingcontact);
            }
            catch(InvalidEntriesException invalidentriesexception)
            {
                // Invalid entries go to showParsingError with an empty array. The exception never leaves
                // the watcher.
                view.showParsingError(new String[0]);
            }
        }
    }
}
