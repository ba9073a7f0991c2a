package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * The cancel button listener.
 *
 * 
 */
final class CancelButtonListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	CancelButtonListener(GreetingParametersView owner) {
	    this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
	    // Re-enable the record button before cancelling, so it is restored even though the dialog
	    // goes away.
	    owner.setRecordButtonEnabled(true);
	    owner.progressDialog.cancel();
	}
}
