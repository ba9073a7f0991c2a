/*
 * Deletes the message shown in the player when the delete button is clicked. It logs
 * "delete_message", then asks the player controls to delete the message for good if it is already
 * in the trash, or else to move it to the trash. Either request carries a RefreshInboxRunnable
 * that leads back to the inbox. Finally it resets the play state on the UI thread.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.vvm.download.Logger;

/**
 * Handle click on delete button.
 */
final class DeleteMessageListener implements View.OnClickListener {
	final VoicemailPlayerView owner;

	DeleteMessageListener(final VoicemailPlayerView v) {
		this.owner = v;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		if (Logger.isDebugEnabled()) {
			String tag = VoicemailPlayerView.TAG5;
			String message = "Delete id=" + ((this.owner.call != null) ? (this.owner.call.getCallId().getValue()) : ("null"));
		}
		SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "delete_message", null);

		// Pending delete
		Runnable runOnNotification = new RefreshInboxRunnable(this);
		// The call must be set at this point; only the debug line above allows for a null call.
		if (this.owner.call.isTrash()) {
			// delete for good a message of the trash
			this.owner.playerControls.deleteMessage(this.owner.call, runOnNotification);
		} else {
			this.owner.playerControls.moveMessageToTrash(this.owner.call, runOnNotification);
		}

		// runOnUiThread runs the reset at once if already on the UI thread, and otherwise queues
		// it.
		this.owner.activity.runOnUiThread(new ResetDeleteStateRunnable(this));
	}
}
