package com.welvelia.android.sbtvvm.view;

/**
 * Reset play / pause on delete.
 */
final class ResetDeleteStateRunnable implements Runnable {
	final DeleteMessageListener owner;

	ResetDeleteStateRunnable(final DeleteMessageListener l) {
		this.owner = l;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		this.owner.owner.playRequested = false;
		this.owner.owner.pause();
	}
}
