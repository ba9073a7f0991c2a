package com.welvelia.android.sbtvvm;

public interface ReadyCheck {
	/**
	 * Single availability check whose meaning is left to implementers.
	 */
	public boolean isAvailable();
}
