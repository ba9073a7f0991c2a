/*
 * Names an event fired by a module and orders by the wrapped string. equals is not overridden, so
 * two names with the same text are equal only if they are the same object.
 */
package com.welvelia.android.applicationmanager.core;

/**
 * Name of an event fired by a module
 *
 */
public final class ModuleName implements Comparable {
	
	private String value;

	public ModuleName(String value) {
    	this.value = value;
	}

	@Override
	public final int compareTo(Object o) {
		ModuleName moduleName = (ModuleName) o;
		return value.compareTo(moduleName.getValue());
	}

	@Override
	public final String toString() {
		return this.value;
	}

	protected final String getValue() {
		return value;
	}
}
