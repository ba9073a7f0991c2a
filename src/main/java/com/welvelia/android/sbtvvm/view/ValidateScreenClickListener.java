/*
 * Hands the screen-level validate button's click to VvmSettingsView.saveOptions, which checks the
 * email, shows progress and saves all options; any feedback the user sees comes from that method.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.vvm.download.Logger;

/************************************************************************************************************
 * Gestion du clic sur item
 ************************************************************************************************************
 */

final class ValidateScreenClickListener implements View.OnClickListener {
	ValidateScreenClickListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onClick(final View view) {
		if (Logger.isDebugEnabled()) {
		}
		this.owner.saveOptions();
	}
}
