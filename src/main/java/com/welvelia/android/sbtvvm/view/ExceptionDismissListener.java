/*
 * Dismisses the error dialog that SecretCodeValidateListener shows for a rejected secret code; its
 * owner is that listener rather than the settings view, and the click does nothing else.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class ExceptionDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	final SecretCodeValidateListener owner;

	ExceptionDismissListener(final SecretCodeValidateListener secretCodeValidateListener, final CustomDialog customDialog) {
		super();
		this.owner = secretCodeValidateListener;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
