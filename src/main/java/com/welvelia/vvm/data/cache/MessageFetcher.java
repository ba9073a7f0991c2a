package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Call;

/**
 * Fetch all calls asynchronously in a different thread.
 */
final class MessageFetcher extends Thread {

	final SyncBase owner;

	/**
	 * State constructor.
	 * 
	 * @param owner
	 * @param string
	 */
	MessageFetcher(final SyncBase owner, final String string) {
		super(string);
		this.owner = owner;
	}

	/** @inheritDoc */
	@Override
	public final void run() {
		// Runs on its own thread, so the caller of start() never waits on the database.
		if (Logger.isDebugEnabled()) {
			Logger.d(SyncBase.TAG, "~in>>");
		}

		/*
		 * Read all Calls and return them to notify observers
		 * about it
		 */
		Call[] calls;
		try {
			calls = owner.client.getGreetingStore().getCalls();
		}
		catch(DatabaseException ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(SyncBase.TAG, ex.getMessage() );
			}
			// On a database failure an empty array is still sent, so observers always get a
			// callback.
			calls = new Call[] {}; // Not possible to access the Database
		}

		owner.client.getUpdateManager().notifyListener(calls, false);
		if (Logger.isDebugEnabled()) {
			Logger.d(SyncBase.TAG, "~out<<");
		}
	}
}
