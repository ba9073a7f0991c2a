/*
 * Closes the icon-notification error dialog built by showIconNotificationError; since that dialog
 * ignores Back and outside touches, the user closes it through this OK handler.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class ErrorDismissListener implements View.OnClickListener {
	final VvmSettingsView owner;

	private final CustomDialog dialog;

	ErrorDismissListener(final VvmSettingsView vvmSettingsView, final CustomDialog customDialog) {
		super();
		this.owner = vvmSettingsView;
		this.dialog = customDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
