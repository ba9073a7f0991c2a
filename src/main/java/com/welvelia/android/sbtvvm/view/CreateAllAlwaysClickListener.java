/*
 * Opens the parameters screen for a new ALL_ALWAYS greeting and passes along whether a NAME
 * greeting already exists. GreetingsPanel.createGreetingArgs builds the base arguments. When the
 * maximum count is reached it shows an alert instead and returns null, and then nothing else
 * happens.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;
import android.view.View;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;

import java.util.Iterator;

final class CreateAllAlwaysClickListener implements View.OnClickListener {
	final GreetingsPanel owner;

	CreateAllAlwaysClickListener(final GreetingsPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		Bundle args = GreetingsPanel.createGreetingArgs(owner);

		// Charger le dialog
		if (args != null) {
			// Déterminer si un greeting nom existe déjà
			boolean nameExist = false;

			final Iterator<GreetingMedia> it = owner.activeGreetings.iterator();
			// Stops at the first NAME greeting. setGreetings adds NAME greetings to
			// activeGreetings whether or not they are active, so the flag means present, not
			// enabled.
			while (!nameExist && it.hasNext()) {
				final GreetingMedia gm = it.next();

				if (gm.getType() == GreetingType.NAME) {
					nameExist = true;
				}
			}

			args.putSerializable("type", GreetingParameterType.ALL_ALWAYS);
			args.putBoolean("name_exist", nameExist);
			((VVMApplication) ((SFRVVMMain) owner.context).getApplication()).navigate("/ri/parameters", args);
		}
	}
}
