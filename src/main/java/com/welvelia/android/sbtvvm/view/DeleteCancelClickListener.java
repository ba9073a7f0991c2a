/*
 * Negative-button listener for the delete confirmation dialog: it dismisses the dialog and leaves
 * the host's contacts unchanged.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DeleteCancelClickListener implements View.OnClickListener {
	final ContactDeleteClickListener parent;
	private final CustomDialog dialog;

	DeleteCancelClickListener(ContactDeleteClickListener parent, CustomDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
