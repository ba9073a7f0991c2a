package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Closes the secret-code error dialog. The editor stays open with the entered text.
 */
final class ExceptionDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	final ValidateClickListener2 owner;

	ExceptionDismissListener(final ValidateClickListener2 validateClickListener2, final CustomDialog customDialog) {
		super();
		this.owner = validateClickListener2;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
