/*
 * Records each toggle of the call-screening checkbox as a session user action named
 * check_option_callscreening, with the new state passed as the string true or false.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.SessionLogger;

final class CallScreeningCheckListener implements CompoundButton.OnCheckedChangeListener {
	CallScreeningCheckListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "check_option_callscreening",
				String.valueOf(isChecked));
	}
}
