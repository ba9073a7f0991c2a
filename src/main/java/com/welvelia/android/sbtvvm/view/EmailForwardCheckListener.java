/*
 * Logs every change of the email-forwarding checkbox as check_option_email_forward with the new
 * state as true or false; setChecked calls that flip the box during loading also reach it.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.SessionLogger;

final class EmailForwardCheckListener implements CompoundButton.OnCheckedChangeListener {
	EmailForwardCheckListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "check_option_email_forward",
				String.valueOf(isChecked));
	}
}
