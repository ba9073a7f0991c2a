/*
 * Translates module notifications from the dispatcher into calls on an AppManagerListener. onEvent
 * reacts to the completion of specific module classes: the first-launch check, the version change
 * check and the configuration-server compatibility check. Any other application module is
 * forwarded. onEventData matches each module class and named event, unpacks the positional payload
 * and makes one dedicated controller call. For the compatibility module, a one-shot Timer delays
 * the configuration check so it starts roughly retryDelay after the manager's start time, and
 * never sooner than one second. Progress and stop pass straight through, and readiness is ignored.
 */
package com.welvelia.android.applicationmanager.core;

import com.welvelia.android.applicationmanager.collections.ValueStore;
import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.applicationmanager.modules.AppListModule;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to relay modules events processing to
 * the appropriate {@link AppManagerListener}.
 * 
 */
public class ModuleEventRelay implements AppEventListener {

    private static final String logTag = "[AppMgrModule " + ModuleEventRelay.class.getSimpleName() + "]";


    /**
     * Package-visible so that DelayedModuleTask can reach the controller from its timer thread.
     */
    AppManagerListener controller;

    private WizardMode mode;

    // Compatibility check related stuff
    private long retryDelay = 1000 * 2;
    /**
     * Takes the two-second default before the constructor assigns retryDelay; onEvent overwrites
     * it before it is used.
     */
    private long currentDelay = retryDelay;

    public ModuleEventRelay(AppManagerListener c, WizardMode m, long retryDelay) {
        // ModuleEventRelay constructor

        super();
        this.controller = c;
        this.mode = m;
        // retryDelay is in milliseconds and is measured against the manager's start time in
        // onEvent.
        this.retryDelay = retryDelay;

    }

    @Override
    public final void onReady() {

    }

    @Override
    public final void onProgress(int step, ModuleType type, String moduleName) {

        // The percentage comes from EventDispatcher.dispatchProgress.
        controller.onAppMgrProgress(step, type, moduleName);
    }

    @Override
    public final void onEvent(BaseModule module) {

        // Sets Controller connection status depending on InitialCheckModule result
        if (module instanceof InitialCheckModule) {

            InitialCheckModule o = (InitialCheckModule) module;

            // First launch: the controller starts in first-launch mode and is stopped
            // synchronously, and the async stop is signalled only when no wizard follows.
            // Otherwise the start is flagged as not a first launch and the async stop follows at
            // once.
            if (o.isFirstLaunch()) {

                controller.onAppMgrStart(true);
                controller.onAppMgrStop();

                if (mode != WizardMode.WITH_WIZARD) {

                    controller.onAppMgrAsyncStop();
                }

            } else {

                controller.onAppMgrStart(false);
                controller.onAppMgrAsyncStop();
            }
        }

        // Check if the application version has changed
        else if (module instanceof InitialCheckModule2) {

            InitialCheckModule2 o = (InitialCheckModule2) module;

            // A callback is made only when the version changed; it passes the stored version, then
            // the current one.
            if (o.isVersionChanged()) {
                controller.onNewVersion(o.getStoredVersion(), o.getCurrentVersion());

            }
        }

        // Check Compatibility with Configuration Server
        else if (module instanceof CompatibilityVersionModule) {

            CompatibilityVersionModule o = (CompatibilityVersionModule) module;

            // Nothing is scheduled unless the mode matched.
            if (o.isNpsMatched()) {
                // Each matching event creates a new named Timer, and its thread is cancelled after
                // its single run.
                final Timer timer = new Timer(ModuleEventRelay.class.getSimpleName() + "_"
                        + System.currentTimeMillis());

                long elapsedMillisec = o.getManager().getStartTime();
                // t is the current time minus the manager's start time.
                long t = System.currentTimeMillis() - elapsedMillisec;

                currentDelay = retryDelay - t;

                // The delay is whatever is left of retryDelay, with a floor of one second. With
                // retryDelay 2000 and t 500 the task runs after 1500 ms; with t of 1000 or more it
                // runs after 1000 ms.
                if (currentDelay <= 1000) {
                    currentDelay = 1000;
                }

                final DelayedModuleTask task = new DelayedModuleTask(this, o);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            // Cancelling in finally stops the timer thread even when the task
                            // throws.
                            timer.cancel();
                        }
                    }
                }, currentDelay);
            }


        }

        else if (module.getModuleType() == ModuleType.APPLICATION_MODULE) {

            // Modules not matched above are forwarded only when they are application modules; any
            // other type is ignored.
            controller.onModuleCompleted(module);

        }
    }

    /**
     * Dispatch goes by module class first, then by event name compared with ==, so the events
     * fired must be these very constant instances. Payload elements are read by position and cast.
     * A missing element throws ArrayIndexOutOfBoundsException, and a null unboxed into a boolean
     * throws NullPointerException.
     */
    @Override
    public final void onEventData(BaseModule module, ModuleName evtName, Object... datas) {

        // Plane Mode is on
        if (module instanceof PlaneModeModule) {

            if (evtName == PlaneModeModule.PLANE_MODE_EVENT) {
                // datas[0] is a Boolean that is true when plane mode is on.
                boolean isPlaneModeOn = (Boolean) datas[0];
                controller.showPlaneModeBlockingDialog(isPlaneModeOn);
            }
        }
          // Wifi is connected
          else if (module instanceof WifiModule) {

              if (evtName == WifiModule.WIFI_CONNECTED_AT_FIRST_LAUNCH_EVENT) {
                  controller.onIncidentLowActivation();
              }

          }

          // Roaming
          else if(module instanceof RoamingModule)  {

              if(evtName == RoamingModule.ROAMING_EVENT) {
                  controller.onIncidentRoaming();
              }
          }
        // Sim Card check
        else if (module instanceof SimCardModule) {

            if (evtName == SimCardModule.notSfrSim) {

                // Three flags in order: SIM present, switch off Wi-Fi, delete Wi-Fi config. They
                // stay boxed, so a null reaches the controller unchanged.
                Boolean simPresent = (Boolean) datas[0];
                Boolean switchOffWifi = (Boolean) datas[1];
                Boolean deleteWifiConfig = (Boolean) datas[2];

                controller.showNotSFRSimCardDialog(simPresent, switchOffWifi, deleteWifiConfig);
            }
        }

        // Convergent Network
        else if (module instanceof ConvergentNetworkModule) {

            if (evtName == ConvergentNetworkModule.INSUFFICIENT_BEARER_ERROR) {

                boolean preferWifi = (Boolean) datas[0];
                boolean showErrorDialog = (Boolean) datas[1];

                // ConvergentNetworkModule fires networkOk then preferWifi, so the dialog flag
                // passed here is that module's preferWifi value.
                controller.showBearedDialog(showErrorDialog);
            }
        }

          // BadApn
          else if (module instanceof BadApnModule) {

              if (evtName == BadApnModule.BAD_APN_ERROR) {

                  // Payload is the retry flag, then the APN name. BadApnModule sends null as the
                  // name when no APN was read.
                  boolean showRetry = (Boolean) datas[0];
                  String apnName = (String) datas[1];

                  controller.showBadAPNDialog(showRetry, apnName);
              }
          }

          // Network Probes
          else if (module instanceof NetworkCheckModule) {

              if (evtName == NetworkCheckModule.probesKoEvent) {

                  // Payload is the Wi-Fi flag, then the retry flag.
                  boolean isWifi = (Boolean) datas[0];
                  boolean showRetry = (Boolean) datas[1];

                  controller.showProbesCheckError(isWifi, showRetry);
              }
          }

          // Mobile Data is OFF
          else if (module instanceof MobileDataModule) {

              if (evtName == MobileDataModule.mobileDataKo) {
                  boolean isMobileDataEnabled = (Boolean) datas[0];
                  boolean showRetry = (Boolean) datas[1];

                  // Every mobileDataKo event leads to the store-incompatibility callback, whatever
                  // the flags carry.
                  controller.onStoreIncompatibility();
              }
          }

          // System Time is not standard
          else if (module instanceof TimeCheckModule) {

              if (evtName == TimeCheckModule.badTimeEvent) {

                  controller.onIncidentBadTime();
              }
          }

          // Check Compatibility with Configuration Server
          else if (module instanceof VersionCompatibilityModule) {

              // communicationOk and communicationKo both report that services started and differ
              // only in the success flag; datas[0] is the first-launch flag.
              if (evtName == VersionCompatibilityModule.communicationOk) {
                  boolean firstLaunch = (Boolean) datas[0];
                  controller.onServicesStarted(true, firstLaunch);
              }

              else if (evtName == VersionCompatibilityModule.communicationKo) {
                  boolean firstLaunch = (Boolean) datas[0];
                  controller.onServicesStarted(false, firstLaunch);
              }

              else if (evtName == VersionCompatibilityModule.configurationReceived) {
                  ValueStore vs = (ValueStore) datas[0];
                  controller.onAppMgrNewConfiguration(vs);
              }

              else if (evtName == VersionCompatibilityModule.messagesReceived) {
                  // Nothing to do
              }

              else if (evtName == VersionCompatibilityModule.deviceBlackListed) {
                  // For the list and version events, the message comes first and the flag second.
                  boolean isBlackListed = (Boolean) datas[1];
                  String message = (String) datas[0];

                  controller.showInitAppDeviceInBlackListDialog(isBlackListed, message);
              }
              else if (evtName == VersionCompatibilityModule.deviceGreyListed) {
                  String message = (String) datas[0];

                  controller.showInitAppDeviceInGreyListAtFirstLaunchDialog(message);
              }

              else if (evtName == VersionCompatibilityModule.newVersionMandatory) {
                  boolean isMandatory = (Boolean) datas[1];
                  String message = (String) datas[0];

                  controller.showInitAppNewVersionMandatoryDialog(isMandatory, message);
              }

              else if (evtName == VersionCompatibilityModule.newVersionOptional) {
                  boolean isOptional = (Boolean) datas[1];
                  String message = (String) datas[0];

                  controller.showInitAppNewVersionOptionalDialog(isOptional, message);
              }

              else if (evtName == VersionCompatibilityModule.checkFinishedPositive) {
            	  // A positive final check asks for a dismiss, and a negative one asks for a
            	  // finish.
            	  controller.onDismissRequested();
              }
              else if (evtName == VersionCompatibilityModule.checkFinishedNegative) {
            	  controller.onFinishRequested();
              }
          }

          // Apps List
          else if (module instanceof AppListModule) {

              if (evtName == AppListModule.addApplicationsEvent) {
                  controller.onGreyListInformative();
              }
          }
          
          // AGS Fetch
          else if (module instanceof AgsFetchModule) {
        	  if (evtName == AgsFetchModule.FETCH_ERROR) {
        		  // AgsFetchModule sends its show-error flag, then its result code. The controller
        		  // hears of the failure only when that flag is true; for example, retry false
        		  // with code -1 produces no callback.
        		  boolean retry = (Boolean) datas[0];
                  int error = (Integer) datas[1];
                  if (retry) {                	  
                        controller.onAGSTokenGetError(retry, error);
                  }
        	  }
          }
          
          else if (module.getModuleType() == ModuleType.APPLICATION_MODULE) {

              // Any other application-module event goes to the controller with its raw payload.
              controller.onApplicationModuleEvent(module, evtName, datas);

          }
    }

    @Override
    public final void onStop() {

        // A stop from the dispatcher marks the asynchronous operations as completed.
        controller.onAppMgrASyncOperationsCompleted();
    }



}
