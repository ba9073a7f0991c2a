/*
 * Inflates the theme help reset layout and keeps its validate button and header. The caller can
 * attach the click listener for the validate button and, through showResetHeader, give the header
 * a fixed reset text and make it visible.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;

public final class ThemeHelpResetScreen implements ViewProvider {
    protected static final String tag = null;

    private View view;

    private final View validateButton;

    private final TextView header;

    public ThemeHelpResetScreen(final Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.view = layoutInflater.inflate(R.layout.theme_help_reset, null);
        this.validateButton = this.view.findViewById(R.id.valider_button);
        this.header = (TextView) this.view.findViewById(R.id.helpscreen_header);

    }

    @Override
    public View getView() {
        return this.view;
    }

    public void setValidateListener(android.view.View.OnClickListener validateListener) {

        // The listener goes straight onto the button, and the only other reference to it is the
        // button's. A later call replaces it, and null removes it.
        this.validateButton.setOnClickListener(validateListener);

    }

    public void showResetHeader() {
        // The text comes from a fixed string resource, so calling this again only shows the same
        // header again.
        this.header.setText(R.string.help_reinitialisation_header);
        this.header.setVisibility(View.VISIBLE);
    }

}
