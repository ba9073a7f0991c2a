/*
 * Sets the player's context back to the application's VVM theme style when a dialog is cancelled.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.DialogInterface;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

/**
 * Restores the application theme when the dialog is cancelled.
 */
final class ThemeCancelListener implements DialogInterface.OnCancelListener {
	final VoicemailPlayerView owner;

	ThemeCancelListener(final VoicemailPlayerView v) {
		this.owner = v;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(final DialogInterface arg0) {
		if (Logger.isVerboseEnabled()) {
			String tag = VoicemailPlayerView.TAG5;
		}
		// setTheme only affects views inflated afterwards; views that already exist keep their
		// current styling.
		this.owner.context.setTheme(R.style.SFRTheme_VVM);
	}
}
