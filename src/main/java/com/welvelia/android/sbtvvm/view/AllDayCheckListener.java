/*
 * Shows or hides the time section of its TimeView when the all-day box changes. The start and end
 * buttons are enabled only while the box is unchecked, so an all-day range cannot have its times
 * edited.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;
import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.R;

final class AllDayCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final TimeView owner;

	AllDayCheckListener(TimeView owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		View timeParamView = owner.view.findViewById(R.id.time_layout);
		if (isChecked) {
			timeParamView.setVisibility(View.GONE);
			owner.fromButton.setEnabled(false);
			owner.toButton.setEnabled(false);
		} else {
			timeParamView.setVisibility(View.VISIBLE);
			owner.fromButton.setEnabled(true);
			owner.toButton.setEnabled(true);
		}
	}
}
