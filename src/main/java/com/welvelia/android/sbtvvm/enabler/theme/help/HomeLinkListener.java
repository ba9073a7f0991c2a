/*
 * Navigates to the sub-menu reference held in the clicked view's tag on the help home screen;
 * clicks on views whose tag is not a String do nothing.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.view.View;

final class HomeLinkListener implements View.OnClickListener {

    final HelpScreenBuilder owner;

    HomeLinkListener(HelpScreenBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final Object o = v.getTag();
        if ( o instanceof String) {
            final String subMenuRef = (String) o;
            owner.application.navigate(subMenuRef);
        }
    }
}
