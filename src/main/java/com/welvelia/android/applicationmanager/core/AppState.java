/*
 * Collects the launch-state flags of the Application Manager. Eight flags are one-way: started,
 * ready, done, checked, launched, errorShown, updated and blocked, whose setters only ever set
 * true. The other four, dialogOpen, npsMatched, firstLaunchStored and closed, take any value.
 * isFirstLaunch only works after setInitVersion has stored a result.
 */
package com.welvelia.android.applicationmanager.core;

import com.welvelia.android.applicationmanager.modules.InitialCheckResult;

/**
 * Launch state of the Application Manager
 *
 */
public final class AppState {
	
	//// Private variables ---------------------------------------------------

	private boolean started = false;
	
	/**
	 * Stays null until setInitVersion is called, and passing null there returns isFirstLaunch to
	 * its throwing state.
	 */
	private InitialCheckResult initVersion = null;
	private boolean checked = false;
	private boolean ready = false;
	private boolean launched = false;
	private boolean done = false;
	private boolean dialogOpen = false;
	private boolean npsMatched = false;
	
	private boolean firstLaunchStored = false;
	private boolean errorShown = false;
	
	private boolean updated = false;
	
	private boolean blocked = false;
	
	private boolean closed = false;

	//// Public methods ------------------------------------------------------

	public final void start() {
		
		this.started = true;
		
	}

	public final boolean isStarted() { return this.started; }

	public final void setReady() { this.ready = true; }

	public final boolean isDone() { return this.done; }
	public final void setDone() { this.done = true; }

	public final void setDialogOpen(boolean dialogOpen) { this.dialogOpen = dialogOpen; }

	public final void setNpsMatched(boolean npsMatched) { this.npsMatched = npsMatched; }

	public final void setInitVersion(InitialCheckResult initVersion) {
		this.initVersion = initVersion;
	}

	public final void setFirstLaunchStored(boolean firstLaunchStored) {
		this.firstLaunchStored = firstLaunchStored;
	}

	public final InitialCheckResult getInitVersion() { 
		return initVersion;
	}

	public final void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Requires setInitVersion to have stored a result first. Otherwise it throws a checked
	 * Exception that the signature does not declare, so the exception travels up like an unchecked
	 * one. When a result is present, the answer is that result's connected flag.
	 */
	public final boolean isFirstLaunch() {
		
		// The checked exception is thrown without being declared
		if (this.initVersion == null)
			throw sneakyThrow(new Exception("isFirstLaunch() ERROR: value cannot be determined"));
		
	    return this.initVersion.connected;
	}
	
	public final void markChecked() { this.checked = true; }
	public final boolean isChecked() { return this.checked; }
	
	public final boolean isLaunched() { return this.launched; }
	public final void onSplashDone() { this.launched = true; }
	
	public final boolean isFirstLaunchStored() { return this.firstLaunchStored; }
	
	public final boolean isErrorShown() { return this.errorShown; }
	public final void setErrorShown() { this.errorShown = true; }
	
	public final boolean isUpdated() { return this.updated; }
	public final void setUpdated() { this.updated = true; }
	
	public final void setBlocked() { this.blocked = true; }
	public final boolean isBlocked() { return this.blocked; }
	
	@Override
	public final String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
	}
	
	/**
	 * The cast to T is unchecked and erased, so the original Throwable is rethrown unchanged,
	 * while at the call site T is inferred as an unchecked type and no throws clause is needed.
	 * The RuntimeException return type lets callers write throw sneakyThrow(...) to end the
	 * branch; the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
