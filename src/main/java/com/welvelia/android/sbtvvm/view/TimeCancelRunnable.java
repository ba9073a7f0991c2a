/*
 * Runs from the view's queue after a cancel click and calls goBackWithLoading on the application,
 * discarding the picked range. The context must be the main activity for the cast to succeed.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class TimeCancelRunnable implements Runnable {

	final TimeCancelClickListener owner;

	TimeCancelRunnable(TimeCancelClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((VVMApplication)((SFRVVMMain) owner.owner.context).getApplication()).goBackWithLoading();
	}
}
