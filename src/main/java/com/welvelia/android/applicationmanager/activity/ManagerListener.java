/*
 * Receives module events from the ApplicationManager and turns them into AppState flags,
 * preference and store resets, and stats reports. onEvent records results from the initial and
 * compatibility checks. onEventData maps named module signals to StatsReporter actions and records
 * the first-launch write. onStop marks the chain checked, saves the SIM identity when started and
 * sends APP_MGR_END to handleEvent, which reads the flags set here to choose between showing the
 * dialog, finishing and preparing the UI.
 */
package com.welvelia.android.applicationmanager.activity;

import com.welvelia.android.applicationmanager.core.AppEventListener;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.applicationmanager.modules.BadApnModule;
import com.welvelia.android.applicationmanager.modules.CompatibilityVersionModule;
import com.welvelia.android.applicationmanager.modules.ConvergentNetworkModule;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule2;
import com.welvelia.android.applicationmanager.modules.MobileDataModule;
import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.applicationmanager.modules.PlaneModeModule;
import com.welvelia.android.applicationmanager.modules.RoamingModule;
import com.welvelia.android.applicationmanager.modules.SimCardModule;
import com.welvelia.android.applicationmanager.modules.TimeCheckModule;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.applicationmanager.modules.WifiModule;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.storage.SessionStore;
import com.welvelia.android.applicationmanager.storage.StatsStore;
import com.welvelia.android.common.SFRApplication;

/**
 * Callback listener for receiving events from modules.
 */
final class ManagerListener implements AppEventListener {
	final ApplicationManagerActivity activity;
	ManagerListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReady() {
    	// Only sets the ready flag on AppState; no event is sent to the activity.
    	activity.getAppManager().setReady();
	}

	@Override
	public final void onProgress(int progress, ModuleType module, String message) {
	}

	@Override
	public final void onEvent(BaseModule module) {
		// The instanceof tests run in order and only the first match is handled, so a module of
		// two listed types goes to the earlier branch.
		if (module instanceof InitialCheckModule) {
			InitialCheckModule mod = (InitialCheckModule)module;
			// The check result is stored as the init version that onStop later saves with the SIM
			// identity.
			activity.getAppManager().setInitVersion(mod.getCheckResult());
			if (mod.isFirstLaunch()) {
				// Stored preferences are cleared only when the initial check reports a first launch.
				AppPreferences.clearPreferences(activity);
			}
		} else if (module instanceof InitialCheckModule2) {
			InitialCheckModule2 mod = (InitialCheckModule2)module;
			// A version change wipes stats, sessions and elements, but leaves the preferences.
			if (mod.isVersionChanged()) {
				StatsStore.clearStats(activity);
				SessionStore.clearSessions(activity);
				SessionStore.clearElements(activity);
			}
		} else if (module instanceof CompatibilityVersionModule) {
			// Copies the compatibility module's match result into AppState.
			activity.getAppManager().setNpsMatched(((CompatibilityVersionModule)module).isNpsMatched());
		}
	}
	
	@Override
	public final void onEventData(BaseModule module, ModuleName name, Object... objects) {
		// Names are compared by reference, so only the modules' own constant instances trigger a
		// report; any other name is ignored.
		if (module instanceof PlaneModeModule) {
			if (name == PlaneModeModule.PLANE_MODE_EVENT) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "plane_mode", null);
			}
			
		} else if (module instanceof WifiModule) {
			if (name == WifiModule.WIFI_CONNECTED_AT_FIRST_LAUNCH_EVENT) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "wifi_connected_at_first_launch", null);
			}
			
		} else if (module instanceof RoamingModule) {
			if (name == RoamingModule.ROAMING_EVENT) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "roaming_with_data_disabled", null);
			}
			
		} else if (module instanceof SimCardModule) {
			if (name == SimCardModule.notSfrSim) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "not_sfr_sim_card", null);
			}
			
		} else if (module instanceof ConvergentNetworkModule) {
			if (name == ConvergentNetworkModule.INSUFFICIENT_BEARER_ERROR) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "insufficient_bearer", null);
			}
			
		} else if (module instanceof BadApnModule) {
			if (name == BadApnModule.BAD_APN_ERROR) {
		    	// Expects at least two extra arguments with a String in the second slot; fewer
		    	// throw ArrayIndexOutOfBoundsException, and another type throws
		    	// ClassCastException.
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "bad_apn", (String)objects[1]);
			}
			
		} else if (module instanceof NetworkCheckModule) {
			if (name == NetworkCheckModule.probesKoEvent) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "check_probes_ko", null);
			}
			
		} else if (module instanceof MobileDataModule) {
			if (name == MobileDataModule.mobileDataKo) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "mobile_data_blocked", null);
			}
			
		} else if (module instanceof TimeCheckModule) {
			if (name == TimeCheckModule.badTimeEvent) {
		    	// The first extra argument must be a Long; a null value is reported as the text
		    	// null.
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "bad_time", String.valueOf((Long)objects[0]));
			}
			
		} else if (module instanceof VersionCompatibilityModule) {
			if (name == VersionCompatibilityModule.writeFirstTimeLaunch) {
				// Sets the first-launch flag that APP_MGR_END and INIT_APP_END wait for in
				// handleEvent.
				activity.getAppManager().setFirstLaunchStored(true);
			}
			
		} else if (module instanceof AgsFetchModule) {
			if (name == AgsFetchModule.FETCH_ERROR) {
		    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "ags_fetch_error", null);
			}
			
		}
	}
	
	
	@Override
    public final void onStop() {
    	// END_OK is reported on every stop, before any state is updated.
    	StatsReporter.reportStat((SFRApplication)activity.getApplication(), "app_mgr", "app_mgr_exit_status", "END_OK");
    	// Marked checked before APP_MGR_END is sent, so handleEvent takes its checked branch.
    	activity.getAppManager().markChecked();
    	if (activity.getAppManager().isStarted()) {
    		// The SIM identity is saved with the init version from InitialCheckModule, and only
    		// when AppState reports started.
    		AppPreferences.saveSimIdentity(activity, activity.getAppManager().getInitVersion());
    	}
    	activity.handleEvent(ActivityEvent.APP_MGR_END);
    }

}
