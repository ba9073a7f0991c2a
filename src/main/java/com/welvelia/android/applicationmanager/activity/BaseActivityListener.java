/*
 * Base class for application-manager callbacks that leaves most events as no-ops and ties the rest
 * to the owning activity. onServicesStarted marks AppState started, reports INIT when the config
 * uses INIT_APP_V2, and sends INIT_APP_END to handleEvent. Dismiss and finish requests are moved
 * onto the UI thread through ShowDialogTask and DismissAndFinishTask.
 */
package com.welvelia.android.applicationmanager.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvelia.android.applicationmanager.collections.ValueStore;
import com.welvelia.android.applicationmanager.core.AppManagerListener;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.common.LifecycleState;
import com.welvelia.android.common.SFRApplication;

/**
 * Listener used for receiving events from application manager.
 */
public abstract class BaseActivityListener implements AppManagerListener {
	private static final String TAG = BaseActivityListener.class.getSimpleName();

	public BaseActivityListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Public and non-final; the UI tasks read it directly, and the constructor sets it.
	 */
	public ApplicationManagerActivity activity;
    
	public void onReady() {
		// Do nothing.
	}
		
	public void onProgress(int progress, ModuleType moduleType, String message) {
		// Do nothing.
	}
	
	@Override
	public void onAppMgrNewConfiguration(ValueStore values) {
	}
	
	@Override
	public void onNewVersion(String message, String ticket) {
		// Do nothing.
	}

	@Override
	public void onServicesStarted(boolean communicationOk, boolean firstLaunch) {
		// Marked initialized before INIT_APP_END is sent, so handleEvent sees it; only INIT_APP_V2
		// also reports INIT with communicationOk as text.
		activity.getAppManager().start();
    	if (activity.getConfig().getInitAppVersion() == InitAppVersion.INIT_APP_V2) {
    		((SFRApplication)activity.getApplication()).getListener().onStateChanged(LifecycleState.INIT, String.valueOf(communicationOk));
        }
		activity.handleEvent(ActivityEvent.INIT_APP_END);
	}
	
	@Override
	public void onAppMgrStop() {
		// Do nothing.
	}

    /**
     * Resolves the application label resource; returns null when the package lookup throws
     * NameNotFoundException.
     */
    public final String getAppLabel() {
		String rc = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int resId = info.applicationInfo.labelRes;
            rc = activity.getResources().getString(resId);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return rc;
    }
    
	/**
	 * Dismiss Dialog when on the UI thread.
	 */
    @Override
	public final void onDismissRequested() {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise posts
		// it; ShowDialogTask dismisses the dialog and clears the dialog-open flag.
		activity.runOnUiThread(new ShowDialogTask(this));
	}
	
    /**
     * Finish the current activity
     */
    @Override
	public final void onFinishRequested() {
		// Unlike the dismiss request, this dismisses the dialog directly without clearing
		// AppState's dialog-open flag, then finishes the activity.
		activity.runOnUiThread(new DismissAndFinishTask(this));
	}
	
}
