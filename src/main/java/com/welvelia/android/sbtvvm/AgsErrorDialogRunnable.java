/*
 * Builds and shows the AGS error dialog on the owner's activity, with a fixed title and a message
 * chosen from the error. The accept and finish listeners both receive this runnable and the same
 * dialog, so they can reach the activity through owner and dismiss the dialog.
 */
package com.welvelia.android.sbtvvm;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;

/**
 * Runnable that creates and displays a dialog reporting an AGS error, with an accept button and a
 * finish button.
 */
final class AgsErrorDialogRunnable implements Runnable {

	private final AuthError error;
	/**
	 * Package-visible because both listeners read parent.owner.activity.
	 */
	final GreetingListener owner;
	
	AgsErrorDialogRunnable(GreetingListener parent, AuthError agsError) {
		super();
		owner = parent;
		error = agsError;
	}

	@Override
	public final void run() {
		final CustomDialog agsErrorDialog = new CustomDialog(
				owner.activity, (byte) 0);
		agsErrorDialog.resetContent();
		agsErrorDialog.setTitle(R.string.ags_error_dialog_title);
		switch (error) {
		case INVALID_AGS_CREDENTIAL:
			agsErrorDialog.setMessage(R.string.ags_error_dialog_message_invalid_credential);
			break;
		case FAILED_AGS_AUTHENTICATION:
			agsErrorDialog.setMessage(R.string.ags_error_dialog_message_failed_authentication);
			break;
		// Other errors get no message, yet the dialog still shows with its title and both buttons.
		default:
			if (Logger.isErrorEnabled()) {
				String tag = GreetingListener.TAG;
				String message = "agsError  " + error;
			}
		}

		agsErrorDialog.setPositiveButton(com.welvelia.android.sbtvvm.R.string.accept_btn, new AgsErrorAcceptListener(this, error, agsErrorDialog));
		agsErrorDialog.setNegativeButton(com.welvelia.android.sbtvvm.R.string.finish_btn, new AgsErrorFinishListener(this, agsErrorDialog));
		agsErrorDialog.show();
	}
}
