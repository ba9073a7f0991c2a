package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.vvm.download.Logger;

/**
 * A task disabling the voicemail profile.
 *
 */
final class SyncMessagesTask implements Runnable {
	/**
	 * The enclosing instance.
	 */
	final VoicemailEventListener owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the owner object.
	 */
	SyncMessagesTask(VoicemailEventListener owner) {
	    this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			// Disables the voicemail profile. If the data manager cannot be obtained, the error is
			// only logged and nothing changes.
			owner.screen.activity11.postDeferredCheck().getProfile().setEnabled(false);
		} catch (MainActivityException e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(VoicemailScreen.logTag, e.getClass().getSimpleName());
			}
		}
	}
}
