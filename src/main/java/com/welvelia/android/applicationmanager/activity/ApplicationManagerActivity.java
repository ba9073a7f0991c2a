/*
 * Base activity that builds a chain of startup check modules, runs it, and turns its milestones
 * into dialog, finish or UI-preparation decisions. onCreate resets the static settings and builds
 * the initializer, analytics listener, AppState and ApplicationManager. It then adds the modules,
 * registers ModuleEventRelay and ManagerListener, and starts the runner. Milestones such as
 * INIT_APP_END and APP_MGR_END from the listeners reach handleEvent, which weighs AppState flags
 * against the config's wizard and blocking modes. When the outcome is to proceed, FinishCheckTask
 * is posted to the handler; it calls the subclass's prepareUi and marks AppState done, after which
 * handleEvent ignores further events.
 */
package com.welvelia.android.applicationmanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.welvelia.android.util.ScreenUtils;
import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.alerting.AlertService;
import com.welvelia.android.applicationmanager.alerting.AlertingPrefs;
import com.welvelia.android.applicationmanager.core.AppState;
import com.welvelia.android.applicationmanager.core.ApplicationManager;
import com.welvelia.android.applicationmanager.core.InitBlockingMode;
import com.welvelia.android.applicationmanager.core.ModuleConfig;
import com.welvelia.android.applicationmanager.core.ModuleEventRelay;
import com.welvelia.android.applicationmanager.errors.LookupException;
import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.applicationmanager.modules.AppListModule;
import com.welvelia.android.applicationmanager.modules.CompatibilityVersionModule;
import com.welvelia.android.applicationmanager.modules.ConvergentNetworkModule;
import com.welvelia.android.applicationmanager.modules.FinalCheckModule;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule2;
import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.applicationmanager.modules.PlaneModeModule;
import com.welvelia.android.applicationmanager.modules.RoamingModule;
import com.welvelia.android.applicationmanager.modules.SimCardModule;
import com.welvelia.android.applicationmanager.modules.TimeCheckModule;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.applicationmanager.modules.WifiModule;
import com.welvelia.android.applicationmanager.splash.SfrCubeSplashView;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.strings.StringResolver;
import com.welvelia.android.common.ActionListener;
import com.welvelia.android.common.LifecycleState;
import com.welvelia.android.common.SFRApplication;

public abstract class ApplicationManagerActivity extends Activity {
	private static final String TAG = ApplicationManagerActivity.class.getSimpleName();

	/**
	 * Static, so every instance shares it and it outlives the activity; onCreate resets it to 3
	 * each time.
	 */
	public static int retryCount = 3;
	
	/**
	 * Static like retryCount; onCreate resets it to 500.
	 */
	public static int delayMs = 500;
	
	/**
	 * Static; onCreate sets it back to false.
	 */
	public static boolean paused = false;
	
	// If true, requested orientations are replaced by landscape on large screens
	public static boolean forceLandscape = true;
	
	public static boolean dialogShown = false;
	
	// flags for alerting
	public static int alertFlags = -1;
	
	// activity helpers
	protected ApplicationInitializer helper;
	
	/**
	 * Flag holder read by handleEvent and written by the listeners; it is null until onCreate, so
	 * handleEvent, isAppManagerDone and the dialog methods must not be called before then.
	 */
	private AppState appManager;
	/**
	 * Runs the added modules and dispatches their events; it is also null before onCreate, which
	 * is why the lifecycle methods test it.
	 */
	private ApplicationManager taskRunner;
	
	// dialogs
	protected Dialog progressDialog = null;
	/**
	 * Never assigned in this class; when a subclass sets it, onPause and onResume pause and resume
	 * it along with the runner.
	 */
	protected SfrCubeSplashView splashView;
	/**
	 * Created on the looper of the thread that constructs the activity, so posted FinishCheckTask
	 * instances run on that thread one after another.
	 */
	protected Handler handler = new Handler();
	/**
	 * Set in onCreate and then used without a null test by onStart, onStop and onDestroy.
	 */
	protected ActionListener logger;
	
	/**
	 * Posts rather than calling prepareUi inline, so preparation runs after the current callback
	 * returns; the task tests isDone and isFinishing again when it runs, because either may change
	 * between posting and running.
	 */
	private synchronized void postDeferredCheck() {
		if (!appManager.isDone()) {
			handler.post(new FinishCheckTask(this));
		}
	}
	
	/**
	 * Maps a milestone to an action using three inputs: whether the module chain is checked
	 * (ManagerListener.onStop marks it before sending APP_MGR_END), the config's wizard mode, and
	 * started. started is true only in BLOCKING_FOR_INIT_APP_RESULT mode when the stored
	 * preferences say blocked but AppState does not. Example: in that mode, with blocked
	 * preferences and an unchecked chain, SPLASH_END shows the dialog and returns. A later
	 * INIT_APP_END, once the first-launch flag is stored and AppState is still not blocked,
	 * dismisses the dialog if updated and finishes the activity.
	 */
	public final void handleEvent(ActivityEvent event) {
		boolean started = false;
		if ((getConfig().getInitBlockingMode() == InitBlockingMode.BLOCKING_FOR_INIT_APP_RESULT) &&
			(AppPreferences.isBlocked(this)) &&
			(!appManager.isBlocked()) ) {
			started = true;
		};
		// Once AppState is done, every event is ignored.
		if (!appManager.isDone()) {
			boolean checked = false;
			// An exception from isChecked is treated as not checked.
			try {
				checked = appManager.isChecked();
			} catch (Exception ignore) {
				// ignore
			}
			if (checked) {
				switch (getConfig().getWizardMode()) {
					// With the wizard, only APP_MGR_END moves on after the check; every other
					// event is dropped.
					case WITH_WIZARD:
						switch (event) {
							case APP_MGR_END:
								postDeferredCheck();
								return;
							default:
								return;
						}
					case WITHOUT_WIZARD:
						switch (event) {
							case SPLASH_END:
								// In blocking mode SPLASH_END waits for a launch. Without one, the
								// dialog is shown unless updated and the event ends here; with
								// one, control breaks out to the final postDeferredCheck.
								if (getConfig().getInitBlockingMode() == InitBlockingMode.BLOCKING_FOR_INIT_APP_RESULT) {
									if (!appManager.isLaunched()) {
										if (!appManager.isUpdated()) {
											showDialog();
										}
										return;
									}
									break;
								}
								postDeferredCheck();
								return;
							case APP_MGR_END:
								// APP_MGR_END acts only after the first-launch write has been
								// recorded; otherwise it is dropped and nothing is posted.
								if (appManager.isFirstLaunchStored()) {
									if (appManager.isUpdated()) {
										dismissDialog();
									}
									postDeferredCheck();
								}
								return;
							default:
								return;
						}
						// Reached only by the launched SPLASH_END path above, which falls through
						// to the final postDeferredCheck.
						break;
					default:
						return;
				}
			} else {
				// The chain is not yet checked; both wizard modes behave the same here.
				switch (getConfig().getWizardMode()) {
					case WITH_WIZARD:
					case WITHOUT_WIZARD:
						switch (event) {
							case SPLASH_END:
								// With AppState blocked, SPLASH_END either shows the dialog and
								// finishes (started) or dismisses the dialog if updated and queues
								// the check. When AppState is not blocked, started shows the
								// dialog and waits; otherwise the dialog is dismissed if updated
								// and control falls to the final postDeferredCheck.
								if (appManager.isBlocked()) {
									if (started) {
										if (!appManager.isUpdated()) {
											showDialog();
										}
										finish();
									} else {
										if (appManager.isUpdated()) {
											dismissDialog();
										}
										postDeferredCheck();
									}
									return;
								} else if (started) {
									if (!appManager.isUpdated()) {
										showDialog();
									}
									return;
								} else {
									if (appManager.isUpdated()) {
										dismissDialog();
									}
								}
								break;
							case INIT_APP_END:
								// Like APP_MGR_END, INIT_APP_END is dropped until the first-launch
								// flag is stored; after that, started finishes the activity
								// instead of preparing the UI.
								if (appManager.isFirstLaunchStored()) {
									if (appManager.isUpdated()) {
										dismissDialog();
									}
									if (started) {
										finish();
									} else {
										postDeferredCheck();
									}
								}
								return;
								
							default:
								return;
						}
						break;
					default:
						return;
				}
			}
			// Common exit for the cases that break out of the switches.
			postDeferredCheck();
		}
	}
	
	public final AppState getAppManager() {
		return appManager;
	}
	
	public final ApplicationManager getTaskRunner() {
		return taskRunner;
	}
	
	/**
	 * Must already return a config when onCreate runs, because the modules, listeners and
	 * analytics listener are built from it; handleEvent also reads it on every event.
	 */
	public abstract ModuleConfig getConfig();
		
	public final SFRApplication getSfrApplication() {
		// Throws ClassCastException if the application is not an SFRApplication; onCreate and the
		// lifecycle methods rely on the same cast.
		return ((SFRApplication)getApplication());
	}

	public final boolean isAppManagerDone() {
		return appManager.isDone();
	}
	
	/**
	 * Dismiss the progress dialog.
	 */
	protected final void dismissDialog() {
		// The dialog-open flag is cleared even when no dialog was ever created.
		Dialog dialog = progressDialog;
		appManager.setDialogOpen(false);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Show progress Dialog.
	 */
	private void showDialog() {
		// The dialog is created once, on first show, and then reused; cancelling it finishes the
		// activity through CancelListener.
		if (progressDialog == null) {
			progressDialog = createDialog();
			CancelListener cancelListener = new CancelListener(this);
			progressDialog.setOnCancelListener(cancelListener);
		}
		appManager.setDialogOpen(true);
		progressDialog.show();
	}
	
	/**
	 * Called from FinishCheckTask on the handler's thread, once the module outcome lets the UI
	 * proceed.
	 */
	protected abstract void prepareUi();

	/**
	 * Called only by the first showDialog; the result is kept in progressDialog.
	 */
	protected abstract Dialog createDialog();
	
	public abstract ManagedDialog getSplashState();

	@Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        ((SFRApplication)getApplication()).setCurrentActivity(this);

        // Initialize props.
        AlertingPrefs.setUserId(this, ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        // alertFlags becomes 7 when alerting is enabled and 0 otherwise; its initial -1 is seen
        // only before the first onCreate.
        alertFlags = (AlertingPrefs.isAlertingEnabled(this)) ? 7 : 0;
        // These statics outlive any single activity, so each creation restores the defaults a
        // previous instance may have changed.
        retryCount = 3;
        delayMs = 500;
        paused = false;
        forceLandscape = true;
        try {
			// On LookupException, helper stays null; the modules below still receive it, and the
			// alert id injection is skipped.
			helper = new ApplicationInitializer(this, getConfig());
		} catch (LookupException e) {
		}
  
		// Setup logging & stats
   		logger = AnalyticsTracker.getInstance(this, getConfig().getInitAppVersion());
        
   		// Link to the application
        ((SFRApplication)getApplication()).setListener(logger);
   		
        StringResolver.init();
        
        // initialize task manager & runner
        appManager = new AppState();
        // Modules are added in this order; the config's own modules go after AgsFetchModule and
        // before FinalCheckModule, which is added last.
        taskRunner = new ApplicationManager();
        taskRunner.addModule(new InitialCheckModule(this, getConfig().getModuleLabel(InitialCheckModule.class), getConfig().isConnectionRequired()));
        taskRunner.addModule(new InitialCheckModule2(this, getConfig().getModuleLabel(InitialCheckModule2.class)));
        taskRunner.addModule(new PlaneModeModule(this, getConfig().getModuleLabel(PlaneModeModule.class), getConfig().isBackgroundAllowed()));
        taskRunner.addModule(new WifiModule(this, getConfig().getModuleLabel(WifiModule.class), getConfig().isAutoStart()));
        taskRunner.addModule(new RoamingModule(this, getConfig().getModuleLabel(RoamingModule.class)));
        taskRunner.addModule(new SimCardModule(this, getConfig().getModuleLabel(SimCardModule.class), getConfig().isOptional()));
        taskRunner.addModule(new ConvergentNetworkModule(this, getConfig().getModuleLabel(ConvergentNetworkModule.class), getConfig().isDataSyncEnabled(), getConfig().isRetryEnabled()));
        taskRunner.addModule(new NetworkCheckModule(this, getConfig().getModuleLabel(NetworkCheckModule.class), getConfig().isRetryEnabled()));

        // Held in a local only so it can be added; its writeFirstTimeLaunch event sets the
        // first-launch flag that handleEvent waits for.
        VersionCompatibilityModule versionModule = new VersionCompatibilityModule(this, getConfig().getModuleLabel(VersionCompatibilityModule.class), helper);
        taskRunner.addModule(versionModule);
        taskRunner.addModule(new AppListModule(this, getConfig().getModuleLabel(AppListModule.class), helper));
        taskRunner.addModule(new CompatibilityVersionModule(this, getConfig().getModuleLabel(CompatibilityVersionModule.class), helper));
        taskRunner.addModule(new TimeCheckModule(this, getConfig().getModuleLabel(TimeCheckModule.class), helper));
        taskRunner.addModule(new AgsFetchModule(this, getConfig().getModuleLabel(AgsFetchModule.class), getConfig().getAgsAuthServer(), getConfig().getAgsAuthServiceId()));
        taskRunner.addModules(getConfig().getModules());
        taskRunner.addModule(new FinalCheckModule(this, getConfig().getModuleLabel(FinalCheckModule.class), getConfig().getAgsPolicy()));
        
		// Register to module events
    	taskRunner.getEventDispatcher().addListener(new ModuleEventRelay(getConfig().getAppManagerListener(),
				getConfig().getWizardMode(),
				getConfig().getTimeoutMs()));
        
    	// Register to notify listener on state change
        taskRunner.getEventDispatcher().addListener(new ManagerListener(this));
        // Started only after both listeners are registered, so the earliest module events have
        // receivers.
        taskRunner.start();
        
        AlertService.cancelNotification(this);
        // inject alert id if relevant
        String alertId = getIntent().getStringExtra("com.welvelia.android.applicationmanager.alert.id");
        // The alert id comes from the launching intent and may be null; it is forwarded only when
        // both helper and its request helper exist.
        if ((helper != null) && 
        	(helper.getRequestHelper() != null)) {
        		helper.getRequestHelper().setAlertId(alertId);
        }
    }
	
	@Override
	protected void onDestroy() {
		((SFRApplication)getApplication()).clearCurrentActivity();
		// taskRunner and helper are tested because helper can be null after a LookupException in
		// onCreate.
		if (taskRunner != null) {
			taskRunner.destroy();
		}
		if (helper != null) {
			helper.reset();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		logger.onStateChanged(LifecycleState.DESTROY, TAG);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume mirror each other: the runner first, then any splash view.
		if (taskRunner != null) {
			taskRunner.pause();
		}
		if (splashView != null) {
			splashView.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (taskRunner != null) {
			taskRunner.resumeManager();
		}
		if (splashView != null) {
			splashView.resume();
		}
	}
	
	@Override
	protected void onStart() {
		((SFRApplication)getApplication()).onForeground();
		logger.onStateChanged(LifecycleState.START, TAG);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		((SFRApplication)getApplication()).onBackground();
		logger.onStateChanged(LifecycleState.STOP, TAG);
		super.onStop();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// When forceLandscape is set and ScreenUtils reports size class 3, the requested value is
		// discarded and landscape is applied; otherwise the request passes through unchanged.
		if (forceLandscape && (ScreenUtils.getSizeClass(this) == 3)) {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
