package com.welvelia.android.sbtvvm.view.greeting;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

/**
 * Toast listener.
 *
 */
final class ShowToastTask implements Runnable {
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
	ShowToastTask(VoicemailEventListener owner, String message) {
	    this.owner = owner;
	    this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Shows the message as a long toast with activity11 as context. The task must run on a
		// thread that can show a toast.
		CustomToast.createWithText(owner.screen.activity11, message, Toast.LENGTH_LONG).show();
	}
}
