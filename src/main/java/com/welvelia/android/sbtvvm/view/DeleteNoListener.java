package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * The delete greeting cancel listener.
 *
 */
final class DeleteNoListener implements View.OnClickListener {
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
	DeleteNoListener(DeleteClickListener owner, CustomDialog dialog) {
	    this.owner = owner;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Closing without deleting restores the record button that DeleteClickListener disabled.
        owner.owner.setRecordButtonEnabled(true);
        dialog.dismiss();
    }
}
