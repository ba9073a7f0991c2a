/*
 * Opens the greeting help screen by navigating the application to /ri/help with no arguments. The
 * owner's context must be an SFRVVMMain, since its application is cast to VVMApplication.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.download.Logger;

final class HelpClickListener implements View.OnClickListener {

	final GreetingsPanel owner;

	HelpClickListener(final GreetingsPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		if (Logger.isDebugEnabled()) {
		}

		((VVMApplication) ((SFRVVMMain) owner.context).getApplication()).navigate("/ri/help", null);
	}

}
