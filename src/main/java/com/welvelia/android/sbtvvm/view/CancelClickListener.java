/*
 * Handles the recurrence screen's cancel button by posting a CancelRunnable to the screen's root
 * view rather than navigating inside the click.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final LogTags owner;

	CancelClickListener(LogTags owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.view.post(new CancelRunnable(this));
	}
}
