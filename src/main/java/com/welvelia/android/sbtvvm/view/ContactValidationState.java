/*
 * Holds the two recipient-check flags that SendMmsSubmitClickListener reads after
 * validateRecipients. Both start false, and reset sets both false again.
 */
package com.welvelia.android.sbtvvm.view;

final class ContactValidationState {
	final SendMmsView host;
	boolean contactEmpty;
	boolean contactError;

	private ContactValidationState(SendMmsView host) {
		this.host = host;

        this.contactEmpty = false;
        this.contactError = false;
	}

	ContactValidationState(SendMmsView host, byte ignored) {
		this(host);
	}

	public final void reset() {
		this.contactEmpty = false;
		this.contactError = false;
	}
}
