/*
 * Receives the outcome of the profile refresh that VvmInitModule starts and hands it back to that
 * module, waking the thread blocked in its runAction. A successful line configuration is stored as
 * the auth result. An authentication error on a first launch triggers another refresh, unless the
 * failure is a missing network, and gives up after two retries. On later launches an
 * authentication error falls back to the line configuration already stored on the device.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.connection.ConnectionErrorType;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.db.DatabaseException;

final class AuthListener extends NoOpListener {

	final VvmInitModule module;

	AuthListener(VvmInitModule module) {
		this.module = module;
	}

	@Override
	public final void onConfigUpdated(final LineConfiguration status) {
		if (Logger.isDebugEnabled()) {
			String log = "onAuthenticate(" + status + ")";
		}

		// The result is stored before notifyWaiters so the woken runAction reads the new value
		// rather than a stale or null one.
		module.setAuthResult(status);
		module.notifyWaiters();
	}

	@Override
	public final void onError3(final ErrorCode error, final String message, final Object cause) {
		if (Logger.isDebugEnabled()) {
			String log = "onError(" + error + ", " + message + ", " + (cause == null ? "NULL" : cause.getClass().getSimpleName()) + ":" + cause + ")";
		}

		switch (error) {
			case AUTHENTICATE_ERROR:

				if (module.firstLaunch) {
					if (!message.equals(ConnectionErrorType.NO_NETWORK_IO_ERROR.name())) {
						// retryCount starts at 0, so refresh is retried at counts 0 and 1; the
						// third error releases the waiter with authResult still unset.
						if (module.retryCount < 2) {
							if (Logger.isErrorEnabled()) {
								String tag = VvmInitModule.TAG;
							}

							module.vvmService.getProfile().refresh();
							module.retryCount++;
						} else {
							if (Logger.isErrorEnabled()) {
								String tag = VvmInitModule.TAG;
							}
							// retries exhausted: release the waiting module
							module.notifyWaiters();
						}
					} else {
						// no network: release the waiting module
						if (Logger.isErrorEnabled()) {
							String tag = VvmInitModule.TAG;
						}
						module.notifyWaiters();
					}
				} else {
					if (Logger.isInfoEnabled()) {
						String tag = VvmInitModule.TAG;
					}
					try {
						module.setAuthResult(module.vvmService.getProfile().getLineConfiguration());
					} catch (DatabaseException e) {
						if (Logger.isErrorEnabled()) {
							String log = e.getMessage();
						}
						// A null result makes VvmInitModule.runAction fire WS_ERROR_EVENT.
						module.setAuthResult(null);
					}
					module.notifyWaiters();
				}

				break;

			default:
				// Silent
		}

	}

}
