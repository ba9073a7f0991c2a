/*
 * Runnable that, despite its name, dismisses the progress dialog through dismissDialog, which also
 * clears the dialog-open flag.
 */
package com.welvelia.android.applicationmanager.activity;

final class ShowDialogTask implements Runnable {
	final BaseActivityListener owner;
	ShowDialogTask(BaseActivityListener listener) {
		this.owner = listener;
	}
	
	public final void run() {
		owner.activity.dismissDialog();
	}
}
