package com.welvelia.android.applicationmanager.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.common.network.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Module pour le contrôle des données mobiles.
 */
public class MobileDataModule extends BaseModule {

	/**
	 * Event args: serverEnabled and whether the data check is excluded for this device.
	 */
	public static final ModuleName mobileDataKo = new ModuleName("MOBILE_DATA_KO");

	/**
	 * Ui MobileDataKo (mobiledata is not active).
	 */
	public static final ModuleName2 mobileDataKoContinue = new ModuleName2("MOBILE_DATA_KO_BUT_DON_T_CARE_AND_CONTINUE");
	
	/**
	 * Ui MobileDataKo (mobiledata is not active) : launch the account application
	 */
	public static final ModuleName2 mobileDataKoLaunch = new ModuleName2("MOBILE_DATA_KO_AND_LAUNCH_MON_COMPTE");
	
	private static final String TAG = "[AppMgrModule " + MobileDataModule.class.getSimpleName() + "]";
	
	/**
	 * When null, runAction probes a built-in default address.
	 */
	protected static String probeUrl;
	
	protected Context context;
	/** Whether the server is enabled, as reported by the initial check module */
	private boolean serverEnabled;
	/** Whether the probe was not redirected to the top-up page */
	private boolean probeFailed;

	private static HttpURLConnection openConnectionWithRetry(String urlString) throws IOException {
		// Null or non-http URLs yield null with no attempt. A retryCount of zero or less also
		// yields null.
		if (urlString == null || !urlString.startsWith("http")) return null;
		HttpURLConnection connection = null;

		int retryCount = ApplicationManagerActivity.retryCount;
		int delay = ApplicationManagerActivity.delayMs;

		// With retryCount 3, at most 3 attempts are made, and each retry sleeps delayMs. On the
		// last attempt a -1 response is returned as is, and an exception is rethrown.
		while (retryCount-- > 0) {
			UnknownHostException unknownHostException = null;
			SocketException socketException = null;
			IOException iOException = null;

			try {
				// Only spaces are escaped; other characters are passed to URL unchanged.
				String safeUrlString = urlString.replace(" ", "%20");
				URL urlObject = new URL(safeUrlString);
				if (connection != null) connection.disconnect();
				connection = (HttpURLConnection) urlObject.openConnection();
				// Per attempt: 1 s to connect and 5 s to read.
				connection.setConnectTimeout(1000);
				connection.setReadTimeout(5000);
				// Redirects are not followed, so a 302 and its Location header stay visible to
				// isRedirectedTo.
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("GET");
				// Prevent caching
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(false);

				connection.connect();

				int responseCode = connection.getResponseCode();
				// HttpURLConnection reports -1 when the reply is not valid HTTP.
				if ((responseCode == -1) && (retryCount > 0)) {
					// no response yet : wait and retry
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) { // NOSONAR
						Thread.currentThread().interrupt();
						return connection;
					}
				} else {
					// response received, or no retry left
					return connection;
				}

			} catch (UnknownHostException e) {
				unknownHostException = e;
			} catch (SocketException e) {
				socketException = e;
			} catch (IOException e) {
				iOException = e;
			}

			if (unknownHostException != null) {
				if (retryCount > 0) {
					try {
						Thread.sleep(delay);
						// continue is reached only if the sleep was not interrupted. An interrupt
						// falls through to rethrow the exception.
						continue;
					} catch (InterruptedException e) { // NOSONAR
					}
				}
				throw unknownHostException;
			} else if (socketException != null) {
				if (retryCount > 0) {
					try {
						Thread.sleep(delay);
						continue;
					} catch (InterruptedException e) { // NOSONAR
					}
				}
				throw socketException;
			} else if (iOException != null) {
				if (retryCount > 0) {
					try {
						Thread.sleep(delay);
						continue;
					} catch (InterruptedException e) { // NOSONAR
					}
				}
				throw iOException;
			}
		}
		return null;
	}
	
	/**
	 * Teste si une url redirige (302) vers une url attendue.
	 * @param urlString cible premiere url
	 * @param expectedUrl url de redirection
	 * @return bouléen vrai si redirection vers l'url attendue.
	 */
	private static boolean isRedirectedTo(String urlString, String expectedUrl) {
		boolean ret = false;
		// Any null URL, failure to connect or exception gives false. Only a 302 whose Location
		// starts with expectedUrl gives true.
		if (urlString == null || expectedUrl == null) return ret;
		HttpURLConnection connection = null;
		try {
			connection = openConnectionWithRetry(urlString);
			if (connection != null) {
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					String location = connection.getHeaderField("Location");
					if (location != null && location.startsWith(expectedUrl)) {
						ret = true;
					}
				} else {
					responseCode = connection.getResponseCode();
				}
			}
			return ret;
		} catch (Exception e) { // NOSONAR
			return ret;
		} finally {
			// The connection is always released, on every path.
			if (connection != null) connection.disconnect();
		}
		
	}	

	/**
	 * Process a UI action.
	 * 
	 * @param event
	 *            the action
	 * @param args
	 *            the value
	 */
	@Override
	protected final void onEvent(final ModuleName2 event, final Object... args) {
		super.onEvent(event, args);
		if (event == (MobileDataModule.mobileDataKoContinue)) {
			// continue
			this.notifyWaiters();
		} else if (event == (MobileDataModule.mobileDataKoLaunch)) {
			final Context ctx = this.context;
			final String appToLaunch = "com.welvelia.android.moncompte";
			try {
				PackageManager manager = ctx.getPackageManager();
				// A null launch intent means the account app is not installed. It is handled like
				// a missing activity, so the top-up page opens instead.
				Intent i = manager.getLaunchIntentForPackage(appToLaunch); 
				if (i == null) 
					throw new ActivityNotFoundException();
				// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
				// context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);
			} catch (final ActivityNotFoundException anfe) {
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://topup.example"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				} catch (final ActivityNotFoundException anfe2) { // NOSONAR
					// no activity found
				}
			}

			// The wait is released whether or not either activity could be started.
			this.notifyWaiters();
		} else {
			// default
			this.notifyWaiters();
		}
	}

	@Override
	public final boolean checkPrecondition() throws ModuleException {
		// Check the initial check result first
		InitialCheckModule icm = ((InitialCheckModule) super.getManager().getModule(InitialCheckModule.class));
		if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
			this.serverEnabled = icm.isFirstLaunch();
		} else {
			this.serverEnabled = false;
		}

		// serverEnabled is set before these early returns. The module is skipped for excluded
		// devices, for non-SFR SIMs, and when the network check ended in ERROR.
		if (NetworkUtils.isDataCheckExcluded(context)) {
			return false;
		}
		if (!NetworkUtils.isSfrSim(context)) {
			return false;
		}
	
		NetworkCheckModule ncm = ((NetworkCheckModule) super.getManager().getModule(NetworkCheckModule.class));
		return ncm.getResult().getResult() != ResultCode.ERROR;
	}

	/**
	 * Nothing to initialize.
	 */
	@Override
	public final void initModule() {
	}

	/**
	 * Fetches a known address and checks whether it is redirected to the top-up page; if so, fires the event and
	 * waits for the UI.
	 */
	@Override
	public final void runAction() {
		// probeFailed is true when the probe is not redirected to the top-up page. A redirect
		// there means mobile data is not usable, which raises the dialog.
		this.probeFailed = (!isRedirectedTo(((MobileDataModule.probeUrl !=null) ? MobileDataModule.probeUrl : "http://google.fr"), "http://topup.example"));
		if ((!this.probeFailed)) {
			this.fireEvent(MobileDataModule.mobileDataKo, this.serverEnabled, NetworkUtils.isDataCheckExcluded(context));
			// Blocks until a UI action reaches onEvent, and every action there releases it.
			this.waitForNotify();
		}
	}

	/**
	 * Nothing to do when the module completes.
	 */
	@Override
	public final void completeModule() {
	}

	protected MobileDataModule() {
		super(null, 0, null);
	}

}
