/*
 * Relays the outcome of OptionsSyncModule's profile request to that module by writing its failed
 * flag and then waking the waiting module. A line change sets failed to true, a GET_PROFILE_ERROR
 * sets it to false, and all other errors are ignored.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.VoicemailSettings;

final class ProfileListener extends NoOpListener {

	final OptionsSyncModule module;
	
	ProfileListener(OptionsSyncModule module) {
		this.module = module;
	}
	

	@Override
	public final void onLineChanged(VoicemailSettings p) {
		if (Logger.isDebugEnabled()) {
			String log = "onGetProfileResponse " + p;
		}
		module.failed = true;
		module.notifyWaiters();
	}


	@Override
	public final void onError3(ErrorCode error, String message, Object cause) {
		
		if (Logger.isDebugEnabled()) {
			String log = "onError(" + error + ", " + message + ", " + (cause == null ? "NULL" : cause.getClass().getSimpleName()) + ":" + cause + ")";
		}

		switch (error) {
			case GET_PROFILE_ERROR:
				module.failed = false;
				module.notifyWaiters();		
				break;
			default:
				// Silent
		}

	}

}
