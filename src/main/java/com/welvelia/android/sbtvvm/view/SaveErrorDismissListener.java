/*
 * Handles OK on the failure dialog that saveOptions shows after a DatabaseException; saveOptions
 * has already closed the progress dialog before showing it, so clicking only closes this dialog
 * and leaves the edited widgets in place.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/************************************************************************************************************
 * Gestion du clic sur item
 ************************************************************************************************************
 */

final class SaveErrorDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	final VvmSettingsView owner;

	SaveErrorDismissListener(final VvmSettingsView vvmSettingsView, final CustomDialog customDialog) {
		super();
		this.owner = vvmSettingsView;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
