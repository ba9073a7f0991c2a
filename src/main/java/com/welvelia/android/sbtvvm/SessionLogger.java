/*
 * Forwards analytics-style session events to the listener held by the application. Each method
 * fetches the listener from the application on every call, so a listener set later is picked up.
 * Nothing is forwarded when the application is null, is not the required subclass, or has no
 * listener. The four methods differ only in which listener callback they use and how many strings
 * they pass.
 */
package com.welvelia.android.sbtvvm;

import android.app.Application;

import com.welvelia.android.common.ActionListener;
import com.welvelia.android.common.SFRApplication;
import com.welvelia.vvm.download.Logger;

public final class SessionLogger {
	
	/** LOG */
	protected static final String TAG = "[VVM " + SessionLogger.class.getSimpleName() + "]";
	
	/**
	 * Sends viewName to onAction.
	 */
	public static void addViewElement(Application application, String viewName) {
		if(null != application 
        		&& application instanceof SFRApplication) {
			ActionListener acl = ((SFRApplication) application).getListener();
			if(null != acl) {
				acl.onAction(viewName);
			} else if (Logger.isWarnEnabled()) {
				String message = "Unable to addViewElementToSession(" + viewName + "," + acl +")";
			}
        }
	}

    /**
     * Sends the action name and its status to onActionWithParam.
     */
    public static void addUserActionElement(Application application, String actionName, String status) {
        if(null != application 
                && application instanceof SFRApplication) {
            ActionListener acl = ((SFRApplication) application).getListener();
            if(null != acl) {
                acl.onActionWithParam(actionName, status);
            } else if (Logger.isWarnEnabled()) {
                String message = "Unable to addUserActionElementToSession(" + actionName + "," + status +")";
            }
        }
    }
    
	/**
	 * Sends the action, status and params to onActionWithParams. VvmResultListener reports every
	 * request result through this method.
	 */
	public static void addElement(Application application, String action, String status, String params) {
		if(null != application 
        		&& application instanceof SFRApplication) {
			ActionListener acl = ((SFRApplication) application).getListener();
			if(null != acl) {
				acl.onActionWithParams(action, status, params);
			} else if (Logger.isWarnEnabled()) {
				String message = "Unable to addElementToSession(" + action + "," + status + "," + params +")";
			}
        }
	}
	
	/**
	 * Sends the error name and error text to onEvent.
	 */
	public static void addErrorElement(Application application, String errorName, String errorStr) {
		if(null != application 
        		&& application instanceof SFRApplication) {
			ActionListener acl = ((SFRApplication) application).getListener();
			if(null != acl) {
				acl.onEvent(errorName, errorStr);
			} else if (Logger.isWarnEnabled()) {
				String message = "Unable to addErrorElementToSession(" + errorName + "," + errorStr +")";
			}
        }
	}
}
