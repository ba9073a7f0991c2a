/*
 * Outcome of an operation: success or error, held by ResultHolder.
 */
package com.welvelia.android.applicationmanager.core;

public enum ResultCode {
	OK,
	ERROR;
}
