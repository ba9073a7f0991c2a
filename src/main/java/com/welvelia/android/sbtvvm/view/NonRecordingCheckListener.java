/*
 * Logs each toggle of the answer-mode checkbox as check_option_nonrecording_state; the logged
 * value is the box's checked state, which VvmSettingsView sets to the inverse of the record-active
 * flag.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.SessionLogger;

final class NonRecordingCheckListener implements CompoundButton.OnCheckedChangeListener {
	NonRecordingCheckListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "check_option_nonrecording_state",
				String.valueOf(isChecked));
	}
}
