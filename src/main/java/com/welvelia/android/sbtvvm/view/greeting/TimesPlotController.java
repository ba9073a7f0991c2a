/*
 * Screen controller for the page "/ri/timesplot". createViewProvider reuses or builds a TimeView,
 * gives it the PlanningPeriod stored under GreetingsPanel.PLANNING_KEY, and sets the title.
 * destroyView only clears the reference.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.android.sbtvvm.view.TimeView;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.PlanningPeriod;

public class TimesPlotController extends BaseScreen {
    protected static final String TAG = "[VVM " + TimesPlotController.class.getSimpleName() + "]";
    private SFRVVMMain activity;

    public TimesPlotController(SFRVVMMain activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void destroyView(String fullPath) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        
        // Unlike the recurrence controller, the view is not released here, only forgotten. The
        // next createViewProvider therefore builds a new TimeView.
        view = null;
    }

    @Override
    public String[] getPageNames() {
        return new String[]{"/ri/timesplot"};
    }

    @Override
    public ViewProvider createViewProvider(String viewId, Bundle args) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        
        TimeView timeView;
        
        if (view != null) {
            timeView = (TimeView) view;

        } else {
            timeView = new TimeView(activity);
        }
        
        if (args != null) {
            // The cast throws ClassCastException if the key holds another Serializable type. A
            // missing key passes null to setPlanning.
            timeView.setPlanning((PlanningPeriod) args.getSerializable(GreetingsPanel.PLANNING_KEY));
        }
        
        activity.setTitle(R.string.title_annonce_time);
        return timeView;
    }
    
}
