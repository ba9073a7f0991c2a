/*
 * OK-button handler for the dialog that saveOptions shows when forwarding is enabled with a blank
 * email; clicking only dismisses that dialog and leaves the entered settings as they were.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class EmptyEmailDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	final VvmSettingsView owner;

	EmptyEmailDismissListener(final VvmSettingsView vvmSettingsView, final CustomDialog customDialog) {
		super();
		this.owner = vvmSettingsView;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
