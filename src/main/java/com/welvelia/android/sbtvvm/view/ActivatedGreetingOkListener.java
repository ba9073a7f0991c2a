package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * The activated unconditional greeting dialog OK listener.
 *
 */
final class ActivatedGreetingOkListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final DeleteClickListener owner;
	
	/**
	 * The opened dialog.
	 */
	private final CustomDialog dialog;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 * @param dialog the opened dialog.
	 */
	ActivatedGreetingOkListener(DeleteClickListener owner, CustomDialog dialog) {
	    this.owner = owner;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // This only acknowledges that the activated greeting cannot be deleted. It re-enables the
        // record button and closes.
        owner.owner.setRecordButtonEnabled(true);
        dialog.dismiss();
    }
}
