/*
 * Parameter screen kinds; the create listeners store WHO, WHEN or ALL_ALWAYS under type.
 */
package com.welvelia.android.sbtvvm.view;

public enum GreetingParameterType {
	WHO, WHEN, ALL_ALWAYS, GREETING123, GREETING_NAME
}
