/*
 * Category tags for modules, passed with each progress report. addModules relabels every module it
 * receives as APPLICATION_MODULE.
 */
package com.welvelia.android.applicationmanager.core;

public enum ModuleType {

	APP_MANAGER_INITIAL_CHECK_MODULE,
	APP_MANAGER_NETWORK_MODULE,
	APP_MANAGER_TIME_AND_SETTINGS_MODULE,
	APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE,
	APP_MANAGER_WIFI_MODULE,
	APPLICATION_MODULE,
	APP_MANAGER_ALERT_MODULE,
	APP_MANAGER_FINAL_CHECK_MODULE

}
