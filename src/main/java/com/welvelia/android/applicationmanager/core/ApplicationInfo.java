/*
 * Identity an application supplies: key, package name and InitApp version.
 */
package com.welvelia.android.applicationmanager.core;

public interface ApplicationInfo {

	String getAppManagerKey();
	String getPackageName();

	InitAppVersion getInitAppVersion();

}
