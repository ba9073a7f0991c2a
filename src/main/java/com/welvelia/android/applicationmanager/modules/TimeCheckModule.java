package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.storage.AppPreferences;

import java.text.SimpleDateFormat;

/**
 * This Module checks the device time to ensure it is consistent with the server.
 */
public class TimeCheckModule extends BaseModule {
	/** Log tag. */
	private static final String logTag = "[AppMgrModule " + TimeCheckModule.class.getSimpleName() + "]";

	/** Time Format. */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	/** Event triggered when the device time is not consistent with the server. */
	public static final ModuleName badTimeEvent = new ModuleName("BAD_TIME");

	/** Event sent when the message is quit. */
	public static final ModuleName2 badTimeDontCareEvent = new ModuleName2("BAD_TIME_BUT_DON_T_CARE_AND_CONTINUE");

	/** Reference time stamp loaded from server. */
	private long serverTime;

	/** Devive time stamp. */
	private long deviceTime;

	/** True if the result is correct. */
	private boolean timeOk;

	/** Difference between device time and server time. */
	private long timeDiff;

	/** The context. */
	protected Context context;

	/** The source for timestamps. */
	private ApplicationInitializer timeSource;

	/**
	 * Default Constructor.
	 * @param applicationContext the application context
	 * @param name the module name
	 * @param timeDataSource the data source
	 */
	public TimeCheckModule(final Context applicationContext, final String name, final ApplicationInitializer timeDataSource) {
		super(ModuleType.APP_MANAGER_TIME_AND_SETTINGS_MODULE, 1, name);
		context = applicationContext;
		timeSource = timeDataSource;
	}

	/**
	 * Handle Module events.
	 */
	@Override
	protected final void onEvent(final ModuleName2 eventName, final Object... params) {
		// Any answer to badTimeEvent releases the runAction thread waiting in waitForNotify.
		super.onEvent(eventName, params);

		// notify the module manager that continue processing
		notifyWaiters();
	}

	/**
	 * Check prior to running this module.
	 */
	@Override
	public final boolean checkPrecondition() throws ModuleException {
		// The module runs only when version compatibility is OK and a configuration exists.
		// initModule reads getConfig() without a null check, so it relies on this precondition.
		VersionCompatibilityModule versionCompatibilityModule = (VersionCompatibilityModule) super.getManager().getModule(VersionCompatibilityModule.class);

		if (versionCompatibilityModule.getModuleStatus().getResult() != ResultCode.OK) {
			return false;
		}

		// run only if a configuration is available
		if (timeSource.getConfig() != null) {
			// continue if the configuration is not null
			return true;
		}

		return false;
	}

	/**
	 * The init Module.
	 */
	@Override
	public final void initModule() {
		// read timestamps from the configuration
		deviceTime = timeSource.getConfig().endTime;
		serverTime = timeSource.getConfig().startTime;
	}

	/**
	 * Run this module.
	 */
	@Override
	public final void runAction() {
		// The delta is positive when the device time is ahead. It is saved before the tolerance
		// check, so it is stored even when time is accepted.
		timeDiff = deviceTime - serverTime;
		AppPreferences.saveTimestampDelta(context, timeDiff);
		// For example, a device time of 1000 and a server time of 300 give 700, which is above 600
		// and is flagged. A device time of zero is never flagged, whatever the delta.
		if (Math.abs(timeDiff) > 600L && deviceTime != 0) {

			// time is not consistent with the server.
			timeOk = false;

		} else {
			// time is consistent with the server,
			timeOk = true;
		}

		if (!timeOk) {
			// fire an asynchronous event and wait for notify
			fireEvent(badTimeEvent, Math.abs(timeDiff));
			// The event carries the absolute delta, 700 in the example above. runAction blocks
			// here until onEvent releases it.
			waitForNotify();
		}
	}

	/**
	 * complete this module.
	 */
	@Override
	public final void completeModule() {
	}

}
