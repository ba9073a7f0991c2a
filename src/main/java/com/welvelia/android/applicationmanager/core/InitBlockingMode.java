package com.welvelia.android.applicationmanager.core;

/**
 * Application Manager InitApp mode.
 *
 */

public enum InitBlockingMode {
	
	/**
	 * Values returned by ModuleConfig.getInitBlockingMode.
	 */
	BLOCKING_FOR_INIT_APP_RESULT,
	
	NOT_BLOCKING_FOR_INIT_APP_RESULT;
	
}
