/*
 * Runs from the view's queue after a cancel click and calls goBackWithLoading on the application,
 * passing no result. The screen's context must be the main activity, or the cast throws
 * ClassCastException.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class CancelRunnable implements Runnable {

	final CancelClickListener owner;

	CancelRunnable(CancelClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((VVMApplication)((SFRVVMMain) owner.owner.context).getApplication()).goBackWithLoading();
	}
}
