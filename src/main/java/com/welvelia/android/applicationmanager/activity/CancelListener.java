/*
 * Finishes the activity when the user cancels the progress dialog, calling finishFromChild with
 * the activity as its own child.
 */
package com.welvelia.android.applicationmanager.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final ApplicationManagerActivity activity;
	CancelListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}
	public final void onCancel(DialogInterface dialog) {
		activity.finishFromChild(activity);
	}
}
