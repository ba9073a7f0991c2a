/*
 * Screen controller for the page "/ri/recurrencesplot". createViewProvider reuses the current
 * LogTags view if one exists, otherwise builds one. It then loads the boolean recurrence array
 * passed in the arguments and sets the screen title. destroyView releases that view and clears the
 * reference, so the next creation builds a fresh LogTags.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.LogTags;
import com.welvelia.vvm.download.Logger;

public class RecurrencePlanController extends BaseScreen {
    protected static final String TAG = "[RI " + RecurrencePlanController.class.getSimpleName() + "]";
    private SFRVVMMain activity;

    public RecurrencePlanController(SFRVVMMain activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void destroyView(String fullPath) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "releaseView(viewId=" + fullPath + ")";
        }
        
        // The view is released before the reference is dropped. After the null assignment below
        // there is no way left to reach it.
        if (view != null) {
            ((LogTags) view).release();
        }
        
        view = null;
    }

    @Override
    public String[] getPageNames() {
        return new String[]{"/ri/recurrencesplot"};
    }

    @Override
    public ViewProvider createViewProvider(String viewId, Bundle args) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        
        LogTags recurrenceView;
        
        // Reuses the view when createView runs again before destroyView has cleared it.
        if (view != null) {
            recurrenceView = (LogTags) view;

        } else {
            recurrenceView = new LogTags(activity);
        }
        
        // When args is null, loadData2 is not called and the view keeps whatever data it already
        // holds.
        if (args != null) {
            // getBooleanArray returns null when the key is absent, and that null is passed
            // straight to loadData2.
            boolean[] recurrenceArray = args.getBooleanArray("VVM_GREETING_PLANNING_RECURRENCE");
            recurrenceView.loadData2(recurrenceArray);
        }
        
        activity.setTitle(R.string.title_annonce_recurrence);
        return recurrenceView;
    }
    
}
