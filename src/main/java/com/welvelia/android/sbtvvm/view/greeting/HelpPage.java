/*
 * Builds the greeting help screen registered as "/ri/help", reusing the held GreetingHelpView or
 * creating one. The activity title is set from the help title string on every build. The bundle is
 * not read, and destroyView only drops the view reference.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ActivityHolder;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.view.GreetingHelpView;
import com.welvelia.vvm.download.Logger;

/**
 * Screen showing the greeting help.
 */
public class HelpPage extends BaseScreen {

    protected static final String LOG_TAG = "[VVM " + HelpPage.class.getSimpleName() + "]";

    /**
     * Takes a plain ActivityHolder; the page keeps no activity field of its own and uses the
     * inherited one.
     */
    public HelpPage(ActivityHolder activity) {
        super(activity);
    }

    @Override
    public final String[] getPageNames() {

        return new String[] { "/ri/help" };
    }

    @Override
    public final ViewProvider createViewProvider(String code, Bundle bundle) {

        if (Logger.isInfoEnabled()) {
            String message = "buildSFRScreen " + code;
        }

        final GreetingHelpView panel;
        if (view != null) {
            panel = (GreetingHelpView) view;
        } else {
            panel = new GreetingHelpView(activity);
        }

		activity.setTitle(this.application.getText(R.string.help_greeting_title));

        return panel;
    }

    @Override
    public final void destroyView(String mode) {
        if (Logger.isDebugEnabled()) {
        }
        view = null;
    }
}
