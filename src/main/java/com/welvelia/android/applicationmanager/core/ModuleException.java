/*
 * Exception thrown by getModule and checkPrecondition, carrying only a message.
 */
package com.welvelia.android.applicationmanager.core;

import com.welvelia.android.applicationmanager.activity.ActivityException;

public final class ModuleException extends ActivityException {

	public ModuleException(String message) {
		super(message);
	}

}
