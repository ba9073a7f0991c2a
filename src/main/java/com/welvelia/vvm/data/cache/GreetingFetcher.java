/*
 * Background thread that reads every greeting from the owner's greeting store and hands the array
 * to the update manager. A database failure is logged and replaced by an empty array, so listeners
 * still get one notification per run.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.GreetingMedia;

/**
 * Fetch all greetings asynchronously in a different thread.
 */
final class GreetingFetcher extends Thread {

	/**
	 * Its client field supplies both the greeting store and the update manager.
	 */
	final SyncBase owner;

	/**
	 * State constructor.
	 * 
	 * @param owner
	 * @param string
	 */
	GreetingFetcher(final SyncBase owner, final String string) {
		super(string);
		this.owner = owner;
	}

	/** @inheritDoc */
	@Override
	public final void run() {
		if (Logger.isDebugEnabled()) {
			Logger.d(SyncBase.TAG, "~in>>");
		}

		GreetingMedia[] greetings;
		try {
			greetings = owner.client.getGreetingStore().getGreetings();
		}
		catch(DatabaseException ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(SyncBase.TAG, ex.getMessage() );
			}
			greetings = new GreetingMedia[]{};
		}

		owner.client.getUpdateManager().notifyListener(greetings, false);

		if (Logger.isDebugEnabled()) {
			Logger.d(SyncBase.TAG, "~out<<");
		}
	}
}
