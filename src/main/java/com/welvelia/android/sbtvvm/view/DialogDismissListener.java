/*
 * Closes the dialog it was built with when its button is clicked. createGreetingArgs attaches it
 * to the OK button of the maximum-greetings alert.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DialogDismissListener implements View.OnClickListener {

	final GreetingsPanel owner;
	private final CustomDialog dialog;

	DialogDismissListener(final GreetingsPanel owner, final CustomDialog dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
