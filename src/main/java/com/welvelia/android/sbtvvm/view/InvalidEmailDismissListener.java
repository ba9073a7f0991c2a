/*
 * Dismiss handler for the dialog saveOptions raises when ContactValidator rejects the forwarding
 * address; the email field keeps its text so the user can correct it.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class InvalidEmailDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	final VvmSettingsView owner;

	InvalidEmailDismissListener(final VvmSettingsView vvmSettingsView, final CustomDialog customDialog) {
		super();
		this.owner = vvmSettingsView;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
