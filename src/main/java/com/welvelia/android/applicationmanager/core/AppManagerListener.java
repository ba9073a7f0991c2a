package com.welvelia.android.applicationmanager.core;

import com.welvelia.android.applicationmanager.collections.ValueStore;

import java.util.EventListener;

/**
 * Listener for events sent by the Application Manager thread
 *
 */

public interface AppManagerListener extends EventListener {

	/**
	 * Each overload is a separate abstract method. Implementers must provide every one, even the
	 * callbacks they never use.
	 */
	public void onInit();
	public void onStart();

	public void onStart(boolean canUpdateFlag);
	public void onStart(boolean canUpdateFlag, String appUrl);

	public void onProgress(int percentage, ModuleType status, String msg);

	public void onStopped(boolean criticalErrorFlag);
	public void onStopped(boolean updateFlag, boolean criticalErrorFlag);
	public void onStopped(boolean updateFlag, String updateMessage);

	public void onComplete();
	public void onComplete(boolean appInstalledFlag, String message);

	/**
	 * aName orders by its string value; see ModuleName.
	 */
	public void onModuleEvent(BaseModule aSource, ModuleName aName, Object ...aArgs);
	public void onModuleStarted(BaseModule aModuleNameStarted);
	
	public void onCancel();

    public void onPause();
    public void onResume();

    public void onWait();
    public void onRestart();
    public void onDestroy();
    public void onSuspend();

    public void onReady();
	public void onMessage(String message);
	public void onMessage(String message, String url);
	public void onValueStore(ValueStore valueStore);
	public void onFlag(boolean flag);
	public void onFlagValue(boolean flag, int value);
	public void onFlagMessage(boolean flag, String message);
	public void onFlagPair(boolean flag1, boolean flag2);
	public void onFlagTriple(boolean flag1, boolean flag2, boolean flag3);
}
