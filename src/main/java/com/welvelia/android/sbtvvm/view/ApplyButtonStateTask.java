/*
 * Runnable that, when run, passes the button given at construction to the owner's addContactButton
 * method.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.Button;

final class ApplyButtonStateTask implements Runnable {
	final SendMmsView owner;
	private final Button button;

	ApplyButtonStateTask(SendMmsView owner, Button mAddContactButton) {
		this.owner = owner;
		button = mAddContactButton;
	}

    @Override
	public final void run() {
		this.owner.addContactButton(this.button);
	}
}
