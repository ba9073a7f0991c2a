package com.welvelia.android.sbtvvm.view.greeting;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;

/**
 * Confirm delete listener.
 *
 */
final class ConfirmDeleteClickListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final MessageActionsHelper owner;
	
	/**
	 * List of selected messages.
	 */
	private final Call[] messages;
	
	/**
	 * The delete confirm dialog.
	 */
	private final CustomDialog dialog;
	
	/**
	 * Operation executed after delete if not null.
	 */
	private final Runnable onConfirm;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 * @param messages the list of messages to trash or delete after confirmation.
	 * @param dialog the confirmation dialog.
	 * @param onConfirmed operation executed after confirmation.
	 */
	ConfirmDeleteClickListener(MessageActionsHelper owner, Call[] messages, CustomDialog dialog, Runnable onConfirmed) {
	    this.owner = owner;
	    this.onConfirm = onConfirmed;
	    this.messages = messages;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (Logger.isDebugEnabled()) {
            Logger.d(MessageActionsHelper.logTag, "Deleting " + messages);
        }
        
        // Deletes permanently through deleteGreetings, whereas moveToTrash uses removeGreetings.
        // showConfirmDialog creates this listener only when store is set.
        owner.store.getProfile().deleteGreetings(messages);
        
        // Dismiss dialog
        dialog.dismiss();
        
        // Execute the post delete action
        if (onConfirm != null) {
            // onConfirm runs only after the dialog is dismissed, and it runs on the UI thread.
            owner.activity.runOnUiThread(onConfirm);
        }
    }
}
