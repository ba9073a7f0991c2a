/*
 * Handles the time screen's OK button by posting an OkRunnable to the screen's root view.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class OkClickListener implements View.OnClickListener {

	final TimeView owner;

	OkClickListener(TimeView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.view.post(new OkRunnable(this));
	}
}
