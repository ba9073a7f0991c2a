/*
 * Hides the soft keyboard when the watched view loses focus; gaining focus does nothing here.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelia.vvm.download.Logger;

final class FocusKeyboardListener
    implements android.view.View.OnFocusChangeListener
{

    final SFRWhoCategoriesView view;

    FocusKeyboardListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    @Override
    public final void onFocusChange(View view1, boolean flag)
    {
        if(Logger.isDebugEnabled())
        {
            String s = SFRWhoCategoriesView.TAG;
        }
        InputMethodManager inputmethodmanager = (InputMethodManager)view.context.getSystemService("input_method");
        // The manager is null-checked because getSystemService may return null. The window token
        // comes from the who-categories view, not from the view that lost focus.
        if(!flag && inputmethodmanager != null)
        {
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }
}
