/*
 * Opens a DatePickerDialog preset to the owner's start date; the chosen date is delivered to the
 * owner's startDateListener.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

final class StartDatePickerClickListener
    implements android.view.View.OnClickListener
{

    final PlanningDateView owner;

    StartDatePickerClickListener(PlanningDateView planningdateview)
    {
        owner = planningdateview;
    }

    @Override
    public final void onClick(View view)
    {
        Time time = new Time();
        // startDate is read as epoch milliseconds; Time gives the year, zero-based month and day
        // in the order DatePickerDialog expects.
        time.set(owner.startDate);
        (new DatePickerDialog(owner.context, owner.startDateListener, time.year, time.month, time.monthDay)).show();
    }
}
