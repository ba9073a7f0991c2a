/*
 * Runnable that, when run, hands the stored button to the owning view's addContactButton method.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.Button;

final class ApplyButtonStateAltTask implements Runnable {
	final SendMmsView owner;
	private final Button button;

	ApplyButtonStateAltTask(SendMmsView owner, Button mAddContactButton) {
		this.owner = owner;
		this.button = mAddContactButton;
	}

    @Override
	public final void run() {
		owner.addContactButton(button);
	}
}
