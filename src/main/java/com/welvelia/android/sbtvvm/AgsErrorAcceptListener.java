/*
 * Reacts to the accept button of the AGS error dialog. It disables the dialog's buttons. For
 * FAILED_AGS_AUTHENTICATION it then opens the network settings, and for every other error it
 * fetches and stores credentials again, using the auth server and service id from the activity's
 * config. It finally dismisses the dialog, reaching the activity through the parent runnable's
 * owner.
 */
package com.welvelia.android.sbtvvm;

import android.view.View;

import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.common.network.NetworkUtils;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;

/**
 * The action to be performed in case of an ags error, when the user selects accept in the dialog.
 */
final class AgsErrorAcceptListener implements View.OnClickListener {

	private final AuthError error;
	private final CustomDialog dialog;
    final AgsErrorDialogRunnable parent;

    AgsErrorAcceptListener(AgsErrorDialogRunnable parentRunnable, AuthError agsError, CustomDialog agsErrorDialog) {
		super();
        parent = parentRunnable;
		error = agsError;
		dialog = agsErrorDialog;
	}

	@Override
	public final void onClick(View view) {
		if(Logger.isDebugEnabled()) {
			String tag = GreetingListener.TAG;
			String message = "onAgsError(" + error.name() + ") => Accept";
		}
		dialog.disableButtons();
		switch (error) {
		case FAILED_AGS_AUTHENTICATION:
				NetworkUtils.openNetworkSettings(parent.owner.activity);
			break;
		default:
			AgsFetchModule.fetchAndStoreCredentials(parent.owner.activity, parent.owner.activity.getConfig().getAgsAuthServer(), parent.owner.activity.getConfig().getAgsAuthServiceId());
		}
		dialog.dismiss();
	}
}
