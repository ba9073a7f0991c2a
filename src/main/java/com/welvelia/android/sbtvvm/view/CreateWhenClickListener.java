/*
 * Opens the parameters screen for a new WHEN greeting, built on the arguments from
 * GreetingsPanel.createGreetingArgs. A null result means the limit was hit and the alert is
 * already up, so no navigation happens.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;
import android.view.View;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class CreateWhenClickListener implements View.OnClickListener {
	final GreetingsPanel owner;

	CreateWhenClickListener(final GreetingsPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		Bundle args = GreetingsPanel.createGreetingArgs(owner);

		// Charger le dialog
		if (args != null) {
			args.putSerializable("type", GreetingParameterType.WHEN);
			((VVMApplication) ((SFRVVMMain) owner.context).getApplication()).navigate("/ri/parameters", args);
		}
	}
}
