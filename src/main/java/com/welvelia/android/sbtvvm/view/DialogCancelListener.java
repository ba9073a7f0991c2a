package com.welvelia.android.sbtvvm.view;

import android.content.DialogInterface;

/**
 * The dialog cancellation listener.
 *
 * 
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	DialogCancelListener(GreetingParametersView owner) {
	    this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
	    // Cancelling the dialog, by back key or outside touch, gives the user the record button
	    // back.
	    owner.setRecordButtonEnabled(true);
	}
}
