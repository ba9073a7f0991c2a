/*
 * Dismisses the dialog passed in at construction when its button is clicked. The recurrence screen
 * and its check boxes stay as they were, so the user can correct the selection.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DismissListener implements View.OnClickListener {

	private final CustomDialog dialog;
	final LogTags owner;

	DismissListener(LogTags owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
