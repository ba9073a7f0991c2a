package com.welvelia.android.sbtvvm;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * The action to be performed in case of an ags error, when the user selects finish in the dialog.
 */
final class AgsErrorFinishListener implements View.OnClickListener {

	private final CustomDialog dialog;
    final AgsErrorDialogRunnable parent;

    AgsErrorFinishListener(AgsErrorDialogRunnable parentRunnable, CustomDialog agsErrorDialog) {
		super();
        parent = parentRunnable;
		dialog = agsErrorDialog;

	}

	/**
	 * Dismisses the dialog before finishing the owner's activity, so the dialog does not outlive
	 * the activity that shows it.
	 */
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		parent.owner.activity.finish();
	}
}
