package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.core.ResultHolder;
import com.welvelia.android.applicationmanager.storage.AppPreferences;

/**
 * Initial Check Module.
 */
public class InitialCheckModule extends BaseModule {
	/** Log tag. */
	private static final String logTag = "[AppMgrModule " + InitialCheckModule.class.getSimpleName() + "]";

	/** If true, perform the check. */
	protected boolean checkEnabled;

	/** Check result. */
	private InitialCheckResult checkResult;

	/** The context. */
	protected Context context;

	/**
	 * Instantiates a new initial check module.
	 * @param applicationContext the application context
	 * @param name the module name
	 * @param needCheck true if the check must be performed
	 */
	public InitialCheckModule(final Context applicationContext, final String name, final boolean needCheck) {
		super(ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE, 1, name);
		context = applicationContext;
		checkEnabled = needCheck;
	}

	/**
	 * Gets the result.
	 * 
	 * @return the result
	 */
	public static ResultHolder getOkResult() {
		// This builds a new OK holder on each call and does not depend on runAction.
		return new ResultHolder(ResultCode.OK);
	}

	/**
	 * Check prior to running this module.
	 */
	@Override
	public final boolean checkPrecondition() {
		// precondition is always met
		return true;
	}

	/**
	 * Init Module.
	 */
	@Override
	public final void initModule() {

	}

	/**
	 * Run Module.
	 */
	@Override
	public final void runAction() {
		// retrieve sim identity
		checkResult = AppPreferences.getSimIdentity(context);
		// When the check is enabled and the app is marked as launched, the stored connected flag
		// is forced to false. NetworkCheckModule reads it through isFirstLaunch.
		if (checkEnabled && AppPreferences.isLaunched(context)) {
			checkResult.connected = false;
		}
	}

	/**
	 * Complete Module.
	 */
	@Override
	public final void completeModule() {
	}

	/**
	 * Gets the check result.
	 * 
	 * @return the check result
	 */
	public final InitialCheckResult getCheckResult() {
		return checkResult;
	}

	/**
	 * Checks if this is a first launch: no launch recorded yet, or a new SIM.
	 * 
	 * @return true, if it is a first launch
	 */
	public final boolean isFirstLaunch() {
		// This is only valid after runAction has set checkResult.
		return checkResult.connected;
	}
}
