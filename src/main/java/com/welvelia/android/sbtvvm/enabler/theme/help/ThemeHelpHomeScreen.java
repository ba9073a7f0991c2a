/*
 * Inflates the theme help home layout and returns it from getView. setLinkClickListener attaches a
 * single listener to each link view that carries a String tag.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;

public final class ThemeHelpHomeScreen implements ViewProvider {
    protected static final String tag = null;

    private View view;

    private View.OnClickListener clickListener;

    public ThemeHelpHomeScreen(final Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = layoutInflater.inflate(R.layout.theme_help_home, null);

    }

    @Override
    public View getView() {
        return this.view;
    }

    public void setLinkClickListener(android.view.View.OnClickListener listener) {

        this.clickListener = listener;

        // Each link's id is cleared once handled so the next lookup finds the following link
        View linkView;
        while ((linkView = this.view.findViewById(R.id.layout_help_link)) != null) {

            // Clearing the id is what moves the search on to the next link. As a result only the
            // first call finds any links, and later calls attach nothing, even with a different
            // listener.
            linkView.setId(-1);

            final Object tag = linkView.getTag();
            if (tag instanceof String) {

                linkView.setOnClickListener(this.clickListener);

            }

        }

    }

}
