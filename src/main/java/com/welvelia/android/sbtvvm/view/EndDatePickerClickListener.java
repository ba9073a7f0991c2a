/*
 * Opens a DatePickerDialog preset to the owner's end date; the chosen date is delivered to the
 * owner's endDateListener.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

final class EndDatePickerClickListener
    implements android.view.View.OnClickListener
{

    final PlanningDateView owner;

    EndDatePickerClickListener(PlanningDateView planningdateview)
    {
        owner = planningdateview;
    }

    @Override
    public final void onClick(View view)
    {
        Time time = new Time();
        // endDate is read as epoch milliseconds; Time gives a zero-based month, which
        // DatePickerDialog also expects.
        time.set(owner.endDate);
        (new DatePickerDialog(owner.context, owner.endDateListener, time.year, time.month, time.monthDay)).show();
    }
}
