/*
 * Click listener whose only action is to dismiss the CustomDialog passed to its constructor when
 * the view is clicked.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class CancelButtonClickListener implements View.OnClickListener {
	final SendMmsView host;
	private final CustomDialog dialog;

	CancelButtonClickListener(SendMmsView host, CustomDialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
