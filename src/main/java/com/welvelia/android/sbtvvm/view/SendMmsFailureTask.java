/*
 * Runnable held by MmsCallbackAdapter that shows a long custom toast with the send-failure text,
 * using the owning view's context.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.vvm.download.Logger;

final class SendMmsFailureTask implements Runnable {
	final MmsCallbackAdapter owner;

	SendMmsFailureTask(MmsCallbackAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(Logger.isDebugEnabled()) {
			String tag = SendMmsView.TAG6;
		}
		CustomToast.createWithResource(owner.owner.context, R.string.sendmms_failure, Toast.LENGTH_LONG).show(); 
	}
}
