/*
 * Runnable for the UI thread that dismisses the activity's progress dialog, if one was created,
 * and then finishes the activity; the dialog field is read when the task runs, not when it is
 * posted.
 */
package com.welvelia.android.applicationmanager.activity;

import android.app.Dialog;

final class DismissAndFinishTask implements Runnable {
	final BaseActivityListener owner;

	DismissAndFinishTask(BaseActivityListener listener) {
		this.owner = listener;
	}
	
	public final void run() {
		Dialog dialog = owner.activity.progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
		owner.activity.finish();
	}
}
