/*
 * Applies an end time picked in the dialog and relabels the end button through TimeView. If the
 * end is now at or before the start, the start is moved one hour before the end, or to 00:00 once
 * the end is 01:00 or earlier.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welvelia.vvm.data.model.TimeOfDay;

final class ToTimeSetListener implements
		TimePickerDialog.OnTimeSetListener {

	final TimeView owner;

	ToTimeSetListener(TimeView owner) {
		this.owner = owner;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		owner.to = new TimeOfDay(hourOfDay, minute);
		owner.setToTime(owner.to);
		if (owner.to.isAtOrBefore(owner.from)) {
			if (owner.to.isAtOrBefore(new TimeOfDay(1, 0))) {
				owner.from = new TimeOfDay(0, 0);
			} else {
				owner.from = owner.to.copy();
				// Example: picking 09:45 while the start is 10:00 gives a start of 08:45, because
				// the copy keeps the minute.
				owner.from.hour = owner.to.hour - 1;
			}
			owner.setFromTime(owner.from);
		}
	}

}
