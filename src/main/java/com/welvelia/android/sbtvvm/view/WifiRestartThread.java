/*
 * Background thread that turns WiFi off. If WiFi is on, it disconnects, disables WiFi, waits 5
 * seconds and checks again. On success it sets owner.wifiStopped to true, and calls resetWifi2 if
 * stopRequested is already set. Any exception is caught and ends the thread without being
 * rethrown.
 */
package com.welvelia.android.sbtvvm.view;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.welvelia.vvm.connection.ConnectionErrorType;
import com.welvelia.vvm.connection.ConnectionException;
import com.welvelia.vvm.download.Logger;

final class WifiRestartThread extends Thread {
	final SendMmsView owner;

	WifiRestartThread(SendMmsView owner, String threadName) {
		super(threadName);
		this.owner = owner;
	}

	@Override
	public final void run() {
		WifiManager wifiManager = (WifiManager) this.owner.context.getSystemService("wifi");
		try {
			// If WiFi is already off, the thread returns without changing wifiStopped.
			if(!wifiManager.isWifiEnabled()) {
				return;
			}

			if(wifiManager.disconnect()) {
				if(Logger.isDebugEnabled()) {
					String tag = SendMmsView.TAG6;
				}
			}
			else if(Logger.isDebugEnabled()) {
				String tag = SendMmsView.TAG6;
			}

			wifiManager.setWifiEnabled(false);
			Thread.sleep(5000);
			// WiFi still enabled after the wait: wifiStopped becomes false and a
			// ConnectionException is thrown, which the catch below absorbs.
			if(wifiManager.isWifiEnabled()) {
				this.owner.wifiStopped = false;
				throw new ConnectionException(ConnectionErrorType.FORCE_GPRS_NOK, "Fail to stop WiFi");
			}

			if(Logger.isDebugEnabled()) {
				String tag = SendMmsView.TAG6;
			}
			this.owner.wifiStopped = true;
			// resetWifi2 is called here only if stopRequested was already set when this check
			// runs.
			if(this.owner.stopRequested) {
				this.owner.resetWifi2();
			}
		}
		catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				String tag = SendMmsView.TAG6;
				String message = "Exception while setting up Network: " + e + "\n" + Log.getStackTraceString(e);
			}
		}
	}
}
