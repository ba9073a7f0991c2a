package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * The single unconditional greeting dialog OK listener.
 *
 */
final class LastGreetingOkListener implements View.OnClickListener {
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
	LastGreetingOkListener(DeleteClickListener owner, CustomDialog dialog) {
	    this.owner = owner;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // This only acknowledges that the last unconditional greeting cannot be deleted. Nothing
        // is changed apart from the button state.
        owner.owner.setRecordButtonEnabled(true);
        dialog.dismiss();
    }
}
