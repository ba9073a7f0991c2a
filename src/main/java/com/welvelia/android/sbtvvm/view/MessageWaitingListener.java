/*
 * Stores the latest message-waiting-indicator value reported by telephony; VvmSettingsView
 * registers it in its constructor and unregisters it in release.
 */
package com.welvelia.android.sbtvvm.view;

import android.telephony.PhoneStateListener;

import com.welvelia.vvm.download.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

final class MessageWaitingListener extends PhoneStateListener {
	/**
	 * Starts false; AtomicBoolean makes the value written by the callback visible to reads on
	 * other threads.
	 */
	public AtomicBoolean mwiState = new AtomicBoolean();
	@Override
	public final void onMessageWaitingIndicatorChanged(final boolean mwi) {
		if (Logger.isDebugEnabled()) {
			final String message = "onMessageWaitingIndicatorChanged mwi=" + mwi;
		}
		this.mwiState.set(mwi);
	}
	
}
