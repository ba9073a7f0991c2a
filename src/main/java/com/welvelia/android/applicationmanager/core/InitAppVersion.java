/*
 * The two InitApp versions an ApplicationInfo can report.
 */
package com.welvelia.android.applicationmanager.core;

public enum InitAppVersion {
	
	INIT_APP_V1,
	INIT_APP_V2;

}
