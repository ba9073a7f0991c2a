/*
 * Handles the time screen's cancel button by posting a TimeCancelRunnable to the screen's root
 * view.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class TimeCancelClickListener implements View.OnClickListener {

	final TimeView owner;

	TimeCancelClickListener(TimeView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.view.post(new TimeCancelRunnable(this));
	}
}
