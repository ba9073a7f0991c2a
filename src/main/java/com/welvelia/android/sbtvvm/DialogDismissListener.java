/*
 * Click handler that closes the exact CustomDialog it was given. showError attaches a fresh one to
 * the OK button each time it shows an error.
 */
package com.welvelia.android.sbtvvm;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DialogDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;
	final ErrorDialog owner;
	
	DialogDismissListener(ErrorDialog errorDialog, CustomDialog customDialog) {
		owner = errorDialog;
		dialog = customDialog;
	}

    @Override
    public final void onClick(View v)
    {
        // just close the dialog
        this.dialog.dismiss();
    }
}
