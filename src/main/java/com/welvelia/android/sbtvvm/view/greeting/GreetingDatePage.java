/*
 * Builds the date-picking screen registered under "/ri/datesplot", reusing the screen's current
 * PlanningDateView or creating one. When the navigation bundle carries a PlanningPeriod under
 * GreetingsPanel.PLANNING_KEY, those dates are loaded into the panel. The activity title is set on
 * every build. destroyView only drops the view reference and registers no listener, so the next
 * build creates a fresh panel.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.android.sbtvvm.view.PlanningDateView;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.download.Logger;

/**
 * Screen for picking the dates of a greeting planning.
 */
public class GreetingDatePage extends BaseScreen {

    protected static final String LOG_TAG = "[VVM " + GreetingDatePage.class.getSimpleName() + "]";

    private SFRVVMMain activity;

    public GreetingDatePage(SFRVVMMain activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final String[] getPageNames() {

        return new String[] { "/ri/datesplot" };
    }

    @Override
    public final ViewProvider createViewProvider(String code, Bundle bundle) {

        if (Logger.isDebugEnabled()) {
        }

        final PlanningDateView panel;
        if (view != null) {
            panel = (PlanningDateView) view;
        } else {
            panel = new PlanningDateView(super.activity);
        }

        // A null bundle leaves the panel's current dates untouched; the stored value is cast to
        // PlanningPeriod, so any other non-null serializable type under that key throws
        // ClassCastException.
        if (bundle != null) {
            // get extra parameters (planning)
            final PlanningPeriod planning = (PlanningPeriod) bundle.getSerializable(GreetingsPanel.PLANNING_KEY);
            panel.setDates(planning);
        }

        activity.setTitle(R.string.title_annonce_when);

        return panel;
    }

    @Override
    public final void destroyView(String mode) {
        if (Logger.isDebugEnabled()) {
        }
        view = null;
    }
}
