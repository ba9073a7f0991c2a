/*
 * Names the three milestones that handleEvent in ApplicationManagerActivity reacts to.
 */
package com.welvelia.android.applicationmanager.activity;

public enum ActivityEvent {
	APP_MGR_END,
	SPLASH_END,
	INIT_APP_END
	;
}
