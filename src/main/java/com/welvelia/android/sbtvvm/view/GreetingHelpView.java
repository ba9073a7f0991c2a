/*
 * Supplies the greeting help screen as a ViewProvider: the layout is inflated once in the
 * constructor, and getView returns that same instance on every call.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;

public final class GreetingHelpView
    implements ViewProvider
{

    protected static final String logTag = null;
    private View view;

    public GreetingHelpView(Context context)
    {
        // Inflated with a null parent, so the root tag's layout parameters are not applied at
        // inflation time.
        view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.vvm_greeting_help, null);
    }

    @Override
    public final View getView()
    {
        return view;
    }

}
