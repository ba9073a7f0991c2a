/*
 * Starts a direct phone call back to the person who left the voicemail shown in the player view.
 * On each click it records a "callback_message" user action in the session log, then launches
 * ACTION_CALL with the message originator's number.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.vvm.download.Logger;

/**
 * Handle click on call button.
 */
final class CallMessageListener implements View.OnClickListener {
	final VoicemailPlayerView owner;

	CallMessageListener(final VoicemailPlayerView v) {
		this.owner = v;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		if (Logger.isDebugEnabled()) {
			String tag = VoicemailPlayerView.TAG5;
		}
		// The number is passed as the scheme-specific part, so Uri.fromParts handles the encoding.
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
		// permission.
		final Uri callURI = Uri.fromParts("tel", this.owner.call.getOriginator(), null);
		SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "callback_message", null);
		final Intent intent = new Intent(Intent.ACTION_CALL, callURI);
		this.owner.activity.startActivity(intent);
	}

}
