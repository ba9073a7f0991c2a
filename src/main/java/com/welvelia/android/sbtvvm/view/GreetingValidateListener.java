package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.vvm.download.Logger;

/**
 * The validation click listener.
 *
 * 
 */
final class GreetingValidateListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	GreetingValidateListener(GreetingParametersView owner) {	    
	    this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
    public final void onClick(View v) {
        // The record button is disabled at once. The save is posted, so it runs
        // after the current click event is handled.
        if (Logger.isDebugEnabled()) {
            Logger.d(GreetingParametersView.TAG7, "onClick.2:");
        }
        
        // Disable record button
        owner.setRecordButtonEnabled(false);
        
        // Delegate the save to a posted task.
        owner.root.post(new ValidateTask(this));

    }
}
