/*
 * Dismisses the error dialog passed in at construction when its button is clicked. The time screen
 * and its from and to values stay unchanged, ready for another attempt.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class TimeDismissListener implements View.OnClickListener {

	private final CustomDialog dialog;
	final TimeView owner;

	TimeDismissListener(TimeView owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
