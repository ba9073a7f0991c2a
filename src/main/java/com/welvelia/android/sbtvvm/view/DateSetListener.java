/*
 * Stores the picked date in milliseconds as the start date and shows it. If that start is later
 * than the current end date, the end is moved up to the same value, so start never ends up after
 * end.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

final class DateSetListener implements
		DatePickerDialog.OnDateSetListener {

	final PlanningDateView owner;

	DateSetListener(PlanningDateView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Time time = new Time();
		time.set(dayOfMonth, monthOfYear, year);
		owner.startDate = time.toMillis(false);
		owner.showStartDate(owner.startDate);
		if (owner.startDate > owner.endDate) {
			owner.endDate = owner.startDate;
			owner.showEndDate(owner.endDate);
		}
	}
}
