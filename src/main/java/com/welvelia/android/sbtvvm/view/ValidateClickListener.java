/*
 * Handles the recurrence screen's validate button by posting a ValidateRunnable to the screen's
 * root view.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class ValidateClickListener implements View.OnClickListener {

	final LogTags owner;

	ValidateClickListener(LogTags owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.view.post(new ValidateRunnable(this));
	}
}
