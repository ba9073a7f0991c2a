package com.welvelia.android.common.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welvelia.android.common.ActivityHolder;
import com.welvelia.android.common.PageManager;
import com.welvelia.android.common.SFRApplication;
import com.welvelia.android.common.ViewProvider;

/**
 * Base for screens managed as pages; each subclass builds its view through createViewProvider.
 */
public abstract class BaseScreen implements PageManager {
    
    private static final String TAG = BaseScreen.class.getSimpleName();
    
    protected final ActivityHolder navigator;
    protected final Activity activity;
    public final SFRApplication application;
    
    public ViewProvider view;


	public BaseScreen(ActivityHolder activityHolder) {
		this.navigator = activityHolder;
		this.activity = activityHolder.getActivity();
		// The activity's application must be an SFRApplication, or this cast throws
		// ClassCastException.
		this.application = (SFRApplication)activity.getApplication();
	}


    /**
     * Called to create a new view element according it's state.
     * @param viewId the screen's state to create.
     * @param headerState the previous screen's state and additional data.
     * @return the root view for the created screen, or null.
     */
    @Override
    public final View createView(String viewId, Bundle headerState) {
        
        // An error is shown only when the error id is non-zero and the stored view id equals
        // viewId; getInt yields 0 when the key is absent.
        boolean errorDetected = false;
        int msgId;
        // A pending error for this view is shown instead of creating the view.
        if ((headerState != null) && (((msgId = headerState.getInt("application.errorid.key")) != 0) && (viewId.equals(headerState.getString("application.viewid.key"))))) {
            errorDetected = true;
            ActivityHolder navigator = ((ActivityHolder) this.navigator);
            headerState.getString("application.errorcode.key");
            String message = headerState.getString("application.errormsg.key");
            navigator.showMessage(msgId,message);
        }
        
        if (!errorDetected) {
            // Actual new view state creation.
            view = createViewProvider(viewId, headerState);
        }
        
        // When an error was shown, view is left unchanged, so the view from the previous provider,
        // or null, is returned.
        return ((view != null) ? view.getView() : null);
        
    }

    /**
     * Called to create a new view element according it's state.
     * @param viewId the screen's state to create.
     * @param headerState the previous screen's state and additional data.
     * @return the view provider of the created screen.
     */
    public abstract ViewProvider createViewProvider(String viewId, Bundle headerState);

    @Override
    public void onDestroy() {
        destroyView(null);
    }


    @Override
    public void onResume() {
    }


    @Override
    public void onPause() {
    }

}
