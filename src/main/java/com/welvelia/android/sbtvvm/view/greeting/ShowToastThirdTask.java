package com.welvelia.android.sbtvvm.view.greeting;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

/**
 * Toast listener.
 *
 */
final class ShowToastThirdTask implements Runnable {
    /**
     * The enclosing instance.
     */
    final VoicemailEventListener owner;
    
    /**
     * The message.
     */
    private final String message;
    
    /**
	 * Constructor.
	 * 
	 * @param owner the owner object.
	 * @param message the message.
	 */
	ShowToastThirdTask(VoicemailEventListener owner, String message) {
	    this.owner = owner;
	    this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Same behaviour as ShowToastTask: a long toast of the given message, shown with
		// activity11 as context.
		CustomToast.createWithText(owner.screen.activity11, message, Toast.LENGTH_LONG).show();
	}
}
