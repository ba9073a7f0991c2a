/*
 * Commits the contacts input when an editor action fires. It hides the soft keyboard, parses the
 * field into contacts and adds them to the who-categories view. A parse failure is reported
 * through showParsingError with an empty array.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvelia.android.sbtvvm.view.greeting.InvalidEntriesException;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class EditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final SFRWhoCategoriesView view;

    EditorActionListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        if(Logger.isDebugEnabled())
        {
            String s = SFRWhoCategoriesView.TAG;
        }
        // A null event, as sent for an IME action, or ACTION_UP passes. An ACTION_DOWN key event
        // is skipped, so a hardware Enter commits once rather than on both down and up.
        if(keyevent == null || 1 == keyevent.getAction())
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)view.context.getSystemService("input_method");
            // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly stays open.
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 2);
            try
            {
                VVMGreetingContact avvmgreetingcontact[] = view.readContactsFromInput();
                view.addContacts(avvmgreetingcontact);
            }
            catch(InvalidEntriesException invalidentriesexception)
            {
                view.showParsingError(new String[0]);
            }
        }
        // Returns true in every case, so the action counts as handled even when nothing passed the
        // check above.
        return true;
    }
}
