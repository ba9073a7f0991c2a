package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.GreetingListSource;

/**
 * Send Status updates to clients.<br/>
 * Create a thread to call {@link CallListener#onStatusChanged(GreetingListSource)} without blocking current
 * process.
 */
final class StatusNotifier extends Thread
{

	/**
	 * Unused by run() shown here.
	 */
	final VVMEventDispatcher owner;

	private final CallListener listener;

	private final GreetingListSource status;


	/**
	 * State constructor.
	 *
	 * @param owner
	 * @param string
	 */
	StatusNotifier(final VVMEventDispatcher owner,
				   final String string,
				   final CallListener listener,
				   final GreetingListSource status) {
		// Each notifier owns one listener and one status snapshot. Start a new thread per
		// notification.
		super(string);
		this.owner = owner;
		this.listener = listener;
		this.status = status;
	}

	/** @inheritDoc */
	@Override
	public final void run() {
		if (Logger.isVerboseEnabled()) {
			Logger.v(VVMEventDispatcher.LOG_TAG, "<<");
		}

		// Runs off the caller's thread, so the listener must tolerate being called concurrently.
		// An exception it throws ends only this thread.
		listener.onStatusChanged(status);

		if (Logger.isVerboseEnabled()) {
			Logger.v(VVMEventDispatcher.LOG_TAG, ">>");
		}
	}
}
