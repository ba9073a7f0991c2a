package com.welvelia.android.sbtvvm.view;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

/**
 * Stores the picked date as the end date at local midnight and keeps the start date no later than
 * the end date.
 */
final class DatePickListener implements DatePickerDialog.OnDateSetListener {
    final PlanningDateView owner;

    DatePickListener(PlanningDateView owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year,
                                final int month, final int dayOfMonth) {
        final Time time = new Time();
        // DatePicker and Time both use zero-based months (0 is January), so the month passes
        // through unchanged; this overload zeroes hour, minute and second.
        time.set(dayOfMonth, month, year);
        owner.endDate = time.toMillis(false);
        owner.showEndDate(owner.endDate);

        /*
         * If the end date is before the start date, move the start date
         * to the new end date.
         */
        if (owner.endDate < owner.startDate) {
            owner.startDate = owner.endDate;
            owner.showStartDate(owner.startDate);
        }
    }
}
