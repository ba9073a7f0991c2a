package com.welvelia.android.sbtvvm.view.greeting;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Cancel delete listener.
 *
 */
final class ConfirmCancelClickListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final MessageActionsHelper owner;
	
	/**
	 * The delete confirm dialog.
	 */
	private final CustomDialog dialog;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 * @param dialog the confirmation dialog.
	 */
	ConfirmCancelClickListener(MessageActionsHelper owner, CustomDialog dialog) {
	    this.owner = owner;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Cancelling only closes the dialog. The messages stay, and the post-delete action never
        // runs.
        dialog.dismiss();
    }
}
