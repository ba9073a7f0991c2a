package com.welvelia.android.applicationmanager.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.welvelia.android.common.network.NetworkUtils;
import com.welvelia.android.applicationmanager.connectivity.ConnectivityHelper;
import com.welvelia.android.applicationmanager.connectivity.NetworkRetryException;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.core.ResultHolder;
import com.welvelia.android.applicationmanager.network.client.NetworkClient;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * This module checks if the probe servers are reachable.
 */
public class NetworkCheckModule extends BaseModule {
	/** Log tag. */
	private static final String logTag = "[AppMgrModule " + NetworkCheckModule.class.getSimpleName() + "]";

	/** Event triggered in order to reconnect the Wifi network. */
	public static final ModuleName wifiReconnectEvent = new ModuleName("CONVERGENT_WO_3G_DATA_RECONNECT_WIFI");

	/** Event fired when the probes are unreachable. */
	public static final ModuleName probesKoEvent = new ModuleName("CHECK_PROBES_KO");

	/** Dont check network any more and continue. */
	public static final ModuleName2 probesKoDontCareEvent = new ModuleName2("CHECK_PROBES_KO_BUT_DON_T_CARE_AND_CONTINUE");

	/** Network to reconnect but wifi must be disconnected to validate check message. */
	public static final ModuleName2 probesKoWifiDisconnectEvent = new ModuleName2("CHECK_PROBES_KO_IN_WIFI_BUT_DISCONNECT_WIFI_AND_RETRY");

	/** Network to reconnect but wifi must be activated. */
	public static final ModuleName2 probesKoWifiActivateEvent = new ModuleName2("CHECK_PROBES_KO_IN_WIFI_BUT_ACTIVATE_WIFI_PARAMETERS");

	/** Setting: the probe URL, then the backup probe URL. */
	public static String probeUrl = "http://probe.example/4o.zzz";
	public static String probeBackupUrl = "http://probe-backup.example/4o.zzz";

	/** True if Initial Check completed with status "Ok". */
	private boolean checkPassed = true;

	/** True if data check completed with status "Ok". */
	private boolean dataOk = true;

	/** True if retry is allowed. */
	private boolean retryAllowed = true;
	
	/** Flag specifying if a WiFi retry was requested. */
	private boolean wifiRetryRequested =false;

	/** Flag specifying if reconnection was attempted. */
	private boolean reconnectAttempted = false;

	/** Flag specifying if reconnection to network is allowed. */
	private boolean allowReconnect;

	/** Network Client to perform probes. */
	private NetworkClient connectionProbe;

	/** True if probes are reachable (otherwise false). */
	private boolean reachable;

	/** The context. */
	protected Context context;

	/**
	 * Instantiates a new network check module.
	 * @param applicationContext the application context
	 * @param name the module name
	 * @param canReconnect true if reconnection is allowed
	 */
	public NetworkCheckModule(final Context applicationContext, final String name, final boolean canReconnect) {
		// allowReconnect is fixed here, and runAction only tries the automatic reconnection when
		// it is true.
		super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, name);
		context = applicationContext;
		allowReconnect = canReconnect;
	}

	/**
	 * Method to fetch page.
	 * 
	 * @param http
	 *            the http client
	 * @param url
	 *            the url to fetch
	 * @return true if the page has the expected content
	 */
	private static boolean checkProbeUrl(final NetworkClient http, final String url) {
		// Every failure gives false: a null connection, a status other than 200, a null stream, a
		// different body or any exception while reading.
		boolean fetchResult = false;
		HttpURLConnection urlConn = null;
		try {
			urlConn = http.openConnection(url);
			if (urlConn != null && urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// GET connection is ok, now get the stream
				InputStream inputStream = urlConn.getInputStream();

				// fire request and retrieve data
				if (inputStream != null) {
					String response = NetworkClient.readStream(inputStream);
					// Carriage returns, line feeds and spaces are stripped and case is ignored, so
					// a body of "ab Cd\r\n" becomes "abCd" and still matches.
					response = response.replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "").trim();
					if (response.equalsIgnoreCase("ABCd")) {
						fetchResult = true;
					}
				}
			}
		} catch (final Exception e) {
			fetchResult = false;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return fetchResult;
	}

	/**
	 * Handle Module events.
	 */
	@Override
	protected final void onEvent(final ModuleName2 eventName, final Object... params) {
		super.onEvent(eventName, params);

		// Events are matched by identity, so only these shared static instances take a branch.
		// Every branch ends in notifyWaiters, so the thread blocked in runAction resumes whatever
		// answer arrives.
		if (eventName == probesKoDontCareEvent) {
			// when probes KO but don't care and continue, wait for nothing
			notifyWaiters();
		} else if (eventName == probesKoWifiDisconnectEvent) {
			// when probes are not reachable and wifi must be disconnected, the check must be done in 3G
			if (NetworkUtils.isWifiEnabled(context)) {
				// disconnect wifi
				NetworkUtils.disconnectWifi(context);
			}
			
			// request a retry
			wifiRetryRequested = true;
			// The flag is set before waking the waiter, so runAction sees it and goes on to the
			// next probe round.
			notifyWaiters();
		} else if (eventName == probesKoWifiActivateEvent) {
			// open wifi settings screen then wait for nothing
			try {
				// If no settings screen can be opened, the failure is ignored and the waiter is
				// still released below.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// can't open settings screen
			}
			notifyWaiters();
		} else {
			notifyWaiters();
		}
	}

	/**
	 * Check prior to running this module.
	 */
	@Override
	public final boolean checkPrecondition() throws ModuleException {
		// checkPassed is true only when the initial check reports OK and a connection. dataOk and
		// retryAllowed are copied from the Wifi and convergent network modules and read later by
		// runAction.
		InitialCheckModule initialCheckModule = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
		if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
			checkPassed = initialCheckModule.isFirstLaunch();
		} else {
			checkPassed = false;
		}

		WifiModule wifiModule = (WifiModule) super.getManager().getModule(WifiModule.class);
		dataOk = wifiModule.isWifiDisconnectionApproved();

		ConvergentNetworkModule convergentNetworkModule = (ConvergentNetworkModule) super.getManager().getModule(ConvergentNetworkModule.class);
		retryAllowed = convergentNetworkModule.isReconnectOk();

		// always run this module
		return true;
	}

	/**
	 * Init Module.
	 */
	@Override
	public final void initModule() {
		// Initialize connection probe
		connectionProbe = new NetworkClient(context);
	}

	/**
	 * Run this module.
	 */
	@Override
	public final void runAction() {

		if (!retryAllowed) {
			// retry not allowed: report the failure and wait
			fireEvent(NetworkCheckModule.probesKoEvent, checkPassed, NetworkUtils.isMobileDataEnabled(context));
			waitForNotify();
			return;
		}

		for (int i = 1; i <= 3; i++) {
			// There are at most three rounds. The backup server is probed only when the first
			// probe fails, because || short-circuits.
			reachable = checkProbeUrl(connectionProbe, probeUrl) || checkProbeUrl(connectionProbe, probeBackupUrl);
			if (reachable) {
				break;
			}

			// The automatic reconnection runs at most once per run. reconnectAttempted is set
			// first, so later failed rounds take the user-facing branch.
			if (checkPassed && dataOk && allowReconnect && !reconnectAttempted) {
				reconnectAttempted = true;
				fireEvent(NetworkCheckModule.wifiReconnectEvent);
				// Mobile data is switched on only if it is currently off.
				if (!NetworkUtils.isMobileDataEnabled(context)) {
					NetworkUtils.enableMobileData(context);
				}

				// Check the network after the reconnection
				try {
					// A NetworkRetryException here turns retryAllowed off. The loop still
					// continues to the next round.
					ConnectivityHelper.getActiveNetworkInfo(context);
				} catch (NetworkRetryException e) {
					// no further retry
					retryAllowed = false;
				}
			} else {
				// This blocks until onEvent handles the user's answer. Only the wifi-disconnect
				// answer sets wifiRetryRequested and so keeps the loop going.
				wifiRetryRequested = false;
				fireEvent(NetworkCheckModule.probesKoEvent, checkPassed, NetworkUtils.isMobileDataEnabled(context));
				//Wait for notification before next retry
				waitForNotify();
				//Continue loop only if WiFi disconnection was requested
				if (!wifiRetryRequested) {
					break;
				}
			}
		}
	}

	/**
	 * Complete module.
	 */
	@Override
	public final void completeModule() {
	}

	/**
	 * Gets the result of the probe check.
	 * 
	 * @return OK if the probes are reachable, ERROR otherwise
	 */
	public final ResultHolder getResult() {
		// This holds the outcome of the last probe round only. It stays false until runAction has
		// probed at least once.
		if (reachable) {
			return new ResultHolder(ResultCode.OK);
		}
		return new ResultHolder(ResultCode.ERROR);
	}

}
