package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * The cancel unconditional greeting listener.
 *
 */
final class DeleteCancelListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final DeleteClickListener owner;
	
	/**
	 * The dialog to close.
	 */
	private final CustomDialog dialog;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 * @param dialog the dialog to close.
	 */
	DeleteCancelListener(DeleteClickListener owner, CustomDialog dialog) {
	    this.owner = owner;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Declining to delete an unconditional greeting leaves it untouched and restores the
        // record button.
        owner.owner.setRecordButtonEnabled(true);
        dialog.dismiss();
    }
}
