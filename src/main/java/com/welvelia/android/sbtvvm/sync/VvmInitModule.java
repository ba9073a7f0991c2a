/*
 * Authenticates the voicemail account at startup and turns the result into module events.
 * checkPrecondition records whether this is a first launch and lets the module run only on the SFR
 * network, which is forced true when VvmConfig.debug is set. initModule submits an AuthListener
 * and, on later launches, saves the previously stored line configuration. runAction refreshes the
 * profile and blocks until AuthListener stores authResult and notifies. It then compares the new
 * mobile line with the old one to fire a relaunch, GP, eligible, error or web-service-error event.
 * getStatus reports OK only when an ACTIVE line was found.
 */
package com.welvelia.android.sbtvvm.sync;

import android.content.Context;

import com.welvelia.android.common.network.NetworkUtils;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.core.ResultHolder;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.CustomerPath;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.VoicemailAccount;

public class VvmInitModule extends BaseModule {
	static final String TAG = "[VVM " + VvmInitModule.class.getSimpleName() + "]";

	// Public events for general purpose
	public static final ModuleName ELIGIBLE_EVENT = new ModuleName("AUTHENTICATE_MOBILE_ELIGIBLE");
	public static final ModuleName ERROR_EVENT = new ModuleName("AUTHENTICATE_MOBILE_ERROR");
	public static final ModuleName GP_EVENT = new ModuleName("AUTHENTICATE_MOBILE_GP");

	public static final ModuleName FORCE_RELAUNCH_EVENT = new ModuleName("AUTHENTICATE_MOBILE_FORCE_RELAUNCH");

	public static final ModuleName WS_ERROR_EVENT = new ModuleName("AUTHENTICATE_MOBILE_WS_ERROR");

	/**
	 * Listener for service responses
	 */
	private CallListener authListener;
	/**
	 * VVM Service used to authenticate against server
	 */
	VoicemailDataManager vvmService;

	/**
	 * Number of authentication retries
	 */
	int retryCount = 0;

	/**
	 * Also read by AuthListener to choose between retrying and falling back to stored data.
	 */
	boolean firstLaunch;

	private ModuleName2 lastEvent = null;
	private boolean onSfrNetwork;

	/**
	 * Null until AuthListener sets it; it stays null if retries run out or the stored fallback
	 * fails.
	 */
	private LineConfiguration authResult = null;

	/**
	 * Loaded only on later launches; null on a first launch or after a database error, which
	 * disables the lost-line half of the relaunch test.
	 */
	private LineConfiguration oldDeviceStatus = null;

	/**
	 * Set only for an ACTIVE customer path and read by getStatus.
	 */
	private boolean activeLine = false;

	private boolean ready = false;

	protected Context context;

	public VvmInitModule(Context context) {
		super(ModuleType.APPLICATION_MODULE, 1, context.getString(R.string.module_title_vvm_init));
		this.context = context;
	}

	@Override
	protected final void onEvent(final ModuleName2 event, final Object... objects) {
		if (Logger.isDebugEnabled()) {
			String log = "onOuterEvent " + event;
		}
	}

	// Public section
	///////////////////////////////////////////

	/**
	 * Applies a service authentication result
	 * @param status
	 */
	public final void setAuthResult(final LineConfiguration status) {
		authResult = status;
	}

	// Module specific methods
	///////////////////////////////////////////

	@Override
	public final boolean checkPrecondition() throws ModuleException {
		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		// Fetching firstLaunch status
		InitialCheckModule services = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
		if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
			firstLaunch = services.isFirstLaunch();
		} else {
			firstLaunch = false;
		}

		// Test SFR
		if (VvmConfig.debug) {
			onSfrNetwork = true;
		} else {
			onSfrNetwork = NetworkUtils.isOnSfrNetwork(context);
		}

		if (Logger.isVerboseEnabled()) {
			String log = "isOnSFRNetwork() = " + onSfrNetwork;
		}
		// Both branches return false, so the module runs on the SFR network and is skipped
		// elsewhere, first launch or not.
		if (!onSfrNetwork && firstLaunch) {
			boolean result = false;
			if (Logger.isVerboseEnabled()) {
				String tag = TAG;
			}
			return result;
		} else if (!onSfrNetwork) {
			boolean res = false;
			if (Logger.isVerboseEnabled()) {
				String tag = TAG;
			}
			return res;
		}

		return true;
	}

	@Override
	public final void initModule() {
		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}
		vvmService = VoicemailDataManager.getInstance(context);

		authListener = new AuthListener(this);
		// The listener is submitted here, before runAction calls refresh, so the refresh outcome
		// can reach it.
		vvmService.submitRequest(authListener);

		// The old status is stored here because runAction needs it to decide on a forced relaunch
		if (!firstLaunch) {
			try {
				oldDeviceStatus = vvmService.getProfile().getLineConfiguration();
				if (Logger.isVerboseEnabled()) {
					String log = "oldDeviceStatus = " + oldDeviceStatus;
				}
			} catch (DatabaseException e) {
				if (Logger.isErrorEnabled()) {
					String log = e.getMessage();
				}
			}
		}
	}

	@Override
	public final void runAction() {
		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}
		// refresh leads AuthListener to store a result and call notifyWaiters, which releases this
		// waitForNotify.
		vvmService.getProfile().refresh();
		waitForNotify();
		if (authResult != null) {

			// On teste hasMobileLine "en réel"
			if (Logger.isDebugEnabled()) {
				String log = "real new hasActiveMobileLine(): " + authResult.hasMobileLine() + "(last mOldDeviceStatus: " + oldDeviceStatus + ")";
			}

			VoicemailAccount mobileLineInfo = authResult.findMobileLine();

			// A relaunch is forced when the old status had a mobile line and the new one is
			// missing, MOBILE_ELIGIBLE or ERROR. It is also forced on a later launch whose new
			// line is GP. For example, a first launch with a GP line skips this test and fires
			// GP_EVENT from the switch below.
			if ((oldDeviceStatus != null && oldDeviceStatus.hasMobileLine()
					&& (mobileLineInfo == null || mobileLineInfo.getCustomerPath().equals(CustomerPath.MOBILE_ELIGIBLE) || mobileLineInfo.getCustomerPath().equals(CustomerPath.ERROR)))
					|| !firstLaunch && mobileLineInfo != null && mobileLineInfo.getCustomerPath().equals(CustomerPath.GP)) {

				// The mobile line was lost, or a GP line is seen on a later launch: force a relaunch
				fireEvent(FORCE_RELAUNCH_EVENT);
				waitForNotify();
			} else if (mobileLineInfo != null) {
				switch (mobileLineInfo.getCustomerPath()) {
					case ACTIVE:
						activeLine = true;
						break;

					case GP:
						fireEvent(GP_EVENT, mobileLineInfo.getMessage());
						waitForNotify();
						break;

					case MOBILE_ELIGIBLE:
						fireEvent(ELIGIBLE_EVENT, mobileLineInfo.getMessage());
						waitForNotify();
						break;

					// Any other customer path, including ERROR when the old status had no mobile
					// line, is reported with the line's message.
					default:
						fireEvent(ERROR_EVENT, mobileLineInfo.getMessage());
						waitForNotify();
				}
			} else {
				// On later launches the event is fired without waiting, so runAction returns
				// immediately.
				fireEvent(WS_ERROR_EVENT, null);
				if (firstLaunch) {
					waitForNotify();
				}
			}

		} else {

			fireEvent(WS_ERROR_EVENT, null);

			if (firstLaunch) {
				waitForNotify();
			}
		}

	}

	@Override
	public final void completeModule() {
		if (Logger.isDebugEnabled()) {
			String log = "done() recievedEventTypoClient:" + lastEvent;
		}
		// Withdraws the AuthListener submitted in initModule.
		vvmService.cancelRequest(authListener);
	}

	// Public section
	///////////////////////////////////////////

	public final ResultHolder getStatus() {
		// Any outcome other than an ACTIVE line, including every error event, yields ERROR.
		if (activeLine) {
			return new ResultHolder(ResultCode.OK);
		} else {
			return new ResultHolder(ResultCode.ERROR);
		}
	}

	public final LineConfiguration getAuthResult() {
		return authResult;
	}

}
