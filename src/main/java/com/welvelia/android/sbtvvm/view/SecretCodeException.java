/*
 * Sync exception tagged SECRET_CODE_EXCEPTION that carries the user-facing message shown when a
 * new secret code is rejected.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.data.cache.SyncErrorType;
import com.welvelia.vvm.data.cache.SyncException;

public final class SecretCodeException extends SyncException {
	final VvmSettingsView owner;

	public SecretCodeException(final VvmSettingsView vvmSettingsView, final String message) {
		super(SyncErrorType.SECRET_CODE_EXCEPTION, message);
		this.owner = vvmSettingsView;
	}
}
