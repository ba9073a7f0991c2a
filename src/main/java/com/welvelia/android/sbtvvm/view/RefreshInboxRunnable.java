/*
 * Sends the application to the inbox screen after a delete. The deleted call id travels under the
 * REFRESH_LIST extra so the inbox can refresh its list. The runnable reaches the player view
 * through its delete listener's owner.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.view.greeting.ScreenExtra;

/**
 * Refresh the Inbox.
 */
final class RefreshInboxRunnable implements Runnable {
	final DeleteMessageListener owner;

	RefreshInboxRunnable(final DeleteMessageListener l) {
		this.owner = l;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		// navigate to inbox and remove message
		VVMApplication application = (VVMApplication)this.owner.owner.activity.getApplication();
		Bundle extras = new Bundle();
		// refresh list
		extras.putString(ScreenExtra.REFRESH_LIST.name(), (this.owner.owner.call != null) ? this.owner.owner.call.getCallId().getValue() : "null");
		application.navigate("/vvm/inbox", extras);
	}
}
