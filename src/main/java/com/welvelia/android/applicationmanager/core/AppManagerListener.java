/*
 * Callback interface for the Application Manager's lifecycle, progress, module and dialog events;
 * ModuleConfig hands one out through getAppManagerListener. The on... methods are notifications,
 * such as start, progress with a percentage and ModuleType, module completion, incidents and stop.
 * The show... methods ask the implementer to present a particular dialog. Their boolean arguments
 * mostly say whether the situation arose during the first launch, and some dialogs also receive a
 * message or the current APN to display.
 */
package com.welvelia.android.applicationmanager.core;

import com.welvelia.android.applicationmanager.collections.ValueStore;

import java.util.EventListener;

/**
 * Listener for events sent by the Application Manager thread
 *
 */

public interface AppManagerListener extends EventListener {

	public void onConfCheckStart();
	public void onAppMgrAsyncStop();

	public void onAppMgrStart(boolean firstLaunched);
	public void showInitAppNewVersionOptionalDialog(boolean firstLaunch, String message);

	public void onAppMgrProgress(int percentage, ModuleType status, String msg);

	public void showPlaneModeBlockingDialog(boolean firstLaunch);
	public void onServicesStarted(boolean communicationOk, boolean firstLaunch);
	public void showInitAppNewVersionMandatoryDialog(boolean firstLaunch, String message);

	public void onAppMgrStop();
	public void showInitAppDeviceInBlackListDialog(boolean blackListOnFirstLaunch, String message);

	/**
	 * Receives the module that fired an event, the event's ModuleName and the free-form arguments
	 * the module supplied; what those arguments mean depends on the event.
	 */
	public void onApplicationModuleEvent(BaseModule aSource, ModuleName aName, Object ...aArgs);
	public void onModuleCompleted(BaseModule aModuleNameCompleted);
	
	public void onFinishRequested();

    public void onDismissRequested();
    public void onAppMgrASyncOperationsCompleted();

    public void onIncidentLowActivation();
    public void onIncidentRoaming();
    public void onIncidentBadTime();
    public void onStoreIncompatibility();

    public void onGreyListInformative();
	public void showInitAppDeviceInGreyListAtFirstLaunchDialog(String message);
	public void onNewVersion(String oldVersion, String newVersion);
	public void onAppMgrNewConfiguration(ValueStore valueStore);
	public void showBearedDialog(boolean firstLaunch);
	public void onAGSTokenGetError(boolean firstLaunch, int errorCode);
	public void showBadAPNDialog(boolean badApnOnFirstLaunch, String currentAPN);
	public void showProbesCheckError(boolean firstLaunch, boolean background);
	public void showNotSFRSimCardDialog(boolean duringFirstLaunch, boolean notSfrOnFirstLaunch, boolean sfrSimCard);
}
