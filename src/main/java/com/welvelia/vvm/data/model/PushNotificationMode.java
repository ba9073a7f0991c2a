package com.welvelia.vvm.data.model;

/**
 * Push notification mode on email address
 */
public enum PushNotificationMode {

	/** On demand*/
	ON_DEMAND, 
	/** Automatic*/
	AUTOMATIC, 
	/** Disabled*/
	DISABLE;
}
