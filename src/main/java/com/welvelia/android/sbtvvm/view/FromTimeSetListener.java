/*
 * Applies a start time picked in the dialog and relabels the start button through TimeView. If the
 * start is now at or after the end, the end is moved one hour past the start, or to 23:59 once the
 * start is 23:00 or later.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welvelia.vvm.data.model.TimeOfDay;

final class FromTimeSetListener implements
		TimePickerDialog.OnTimeSetListener {

	final TimeView owner;

	FromTimeSetListener(TimeView owner) {
		this.owner = owner;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		owner.from = new TimeOfDay(hourOfDay, minute);
		owner.setFromTime(owner.from);
		if (owner.from.isAtOrAfter(owner.to)) {
			if (owner.from.isAtOrAfter(new TimeOfDay(23, 0))) {
				owner.to = new TimeOfDay(23, 59);
			} else {
				owner.to = owner.from.copy();
				// Example: picking 14:20 while the end is 14:00 gives an end of 15:20, because the
				// copy keeps the minute.
				owner.to.hour = owner.from.hour + 1;
			}
			owner.setToTime(owner.to);
		}
	}
}
