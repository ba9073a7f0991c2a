package com.welvelia.vvm.data.cache;

/**
 * checkGreeting catches this from getFile() and sets mediaAvailable to false.
 */
public final class NotAvailableMediaException extends SyncException {

	/**
	 * Parameterized constructor.
	 * 
	 * @param msg The message.
	 */
	public NotAvailableMediaException(final String msg) {
		super(SyncErrorType.NOT_AVAILABLE_MEDIA_EXCEPTION, msg);
	}
}
