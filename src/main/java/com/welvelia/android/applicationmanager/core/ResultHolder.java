/*
 * Wraps one ResultCode, set at construction and never changed afterwards.
 */
package com.welvelia.android.applicationmanager.core;

public final class ResultHolder {

	private ResultCode result;

	public ResultHolder(ResultCode result) {
		this.result = result;
	}

	public final ResultCode getResult() {
		return result;
	}

}
