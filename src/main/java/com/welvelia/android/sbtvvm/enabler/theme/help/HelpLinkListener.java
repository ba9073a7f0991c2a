/*
 * Navigates the application to the screen reference stored as the clicked view's String tag; a
 * view with no tag or a non-String tag is ignored.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.view.View;

final class HelpLinkListener implements View.OnClickListener {

    final HelpScreenBuilder owner;

    HelpLinkListener(HelpScreenBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final Object o = v.getTag();
        if ( o instanceof String) {
            final String ref = (String) o;
            owner.application.navigate(ref);
        }
    }
}
