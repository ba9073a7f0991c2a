/*
 * Error type that carries only a message, handed unchanged to the ErrorCodeException constructor.
 */
package com.welvelia.android.applicationmanager.activity;

import com.welvelia.android.common.error.ErrorCodeException;

public class ActivityException extends ErrorCodeException {
	public ActivityException(String msg) {
		super(msg);
	}
}
