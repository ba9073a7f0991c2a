/*
 * A form section for a greeting's schedule that shows the selected weekdays, the time-of-day slot
 * and the date range, and collects them into a PlanningPeriod. onFinishInflate builds seven day
 * labels, finds the value views, points the three rows at one WhenCategoryClickListener and starts
 * the date range at today. setDateRange, setTimeRange and setRecurringDays store their values and
 * refresh the matching text. setMode must precede setRecurrence, which loads the period only in
 * "UPDATE" mode, and getRecurrence or applyTo writes the current fields back into the period.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.util.ContactValidator;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.download.Logger;

import java.util.Calendar;

public class SFRWhenCategoriesView extends LinearLayout {

    private static final String logTag = SFRWhenCategoriesView.class.getSimpleName();

    /**
     * dayNames[i] labels dayRecurrency[i], so the recurrence day array must have at most seven
     * entries.
     */
    private CharSequence dayNames[];

    /**
     * Null until setMode is called; setRecurrence dereferences it.
     */
    private String mode;

    /**
     * Both start at midnight of the current day, set in onFinishInflate.
     */
    private long fromMillis;
    private long toMillis;

    /**
     * In UPDATE mode this becomes the caller's own object, so the later setters modify it
     * directly.
     */
    private PlanningPeriod recurrence = new PlanningPeriod();

    /**
     * This default pair is what setTimeRange shows as all day.
     */
    private TimeOfDay fromTime = TimeOfDay.MIDNIGHT;
    private TimeOfDay toTime = TimeOfDay.END_OF_DAY;

    private OnClickListener clickListener;

    private View recurrenceLayout, timeLayout, dateLayout;
    private TextView recurrenceValue, timeValue, dateValue;

    final Context context;

    public SFRWhenCategoriesView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Uses the given view's window token, and does nothing when the input method service is
     * unavailable.
     */
    static void hideSoftKeyboard(final SFRWhenCategoriesView view) {
        final InputMethodManager inputManager = (InputMethodManager) view.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Appends "name; " for each checked day. The delete removes only the last ";"; for example
     * "Mon; Tue; " (length 10) becomes "Mon; Tue " via delete(8, 9). With no checked days the
     * builder stays null and no_recurrence is shown.
     */
    private void refreshRecurrenceText() {
        int checkedCount = 0;
        if (Logger.isInfoEnabled()) {
        }
        StringBuilder recurrenceDisplayText = null;
        if (recurrence != null && recurrence.getDayRecurrency() != null) {
            final boolean[] dayChecked = recurrence.getDayRecurrency();
            for (int i = 0; i < dayChecked.length; ++i) {
                if (dayChecked[i]) {
                    ++checkedCount;

                    if (recurrenceDisplayText == null) {
                        recurrenceDisplayText = new StringBuilder();
                    }
                    recurrenceDisplayText.append(dayNames[i]).append("; ");
                }
            }
        }
        // every day of the week checked is shown as no recurrence
        if (checkedCount != 7 && recurrenceDisplayText != null) {
            recurrenceDisplayText.delete(recurrenceDisplayText.length() - 2, recurrenceDisplayText.length() - 1);
            recurrenceValue.setText(recurrenceDisplayText);
        } else {
            recurrenceValue.setText(R.string.no_recurrence);
        }
    }

    /**
     * Each call copies the current date and time fields into the same period object and returns
     * it, creating one only if it is null.
     */
    public final PlanningPeriod getRecurrence() {
        if (recurrence == null) {
            recurrence = new PlanningPeriod();
        }
        recurrence.setStartDate(fromMillis);
        recurrence.setEndDate(toMillis);
        recurrence.setStartTime(fromTime);
        recurrence.setEndTime(toTime);
        return recurrence;
    }

    /**
     * Both dates use ContactValidator.DATE_FORMAT; the end date passes through a Time round trip
     * before formatting. They are shown on two lines, start above end.
     */
    public final void setDateRange(final long fromMillis, final long toMillis) {
        this.fromMillis = fromMillis;
        this.toMillis = toMillis;
        String fromDate, toDate;
        if (Logger.isDebugEnabled()) {
            final String message = "getDateDisplayFrom(): " + fromMillis;
        }
        fromDate = (String) DateFormat.format(ContactValidator.DATE_FORMAT, fromMillis);
        if (Logger.isDebugEnabled()) {
            final String message = "getDateDisplayFrom : " + fromDate;
        }

        if (Logger.isDebugEnabled()) {
            final String message = "getDateDisplayTo(" + toMillis + ")";
        }
        final Time time = new Time();
        time.set(toMillis);
        toDate = (String) DateFormat.format(ContactValidator.DATE_FORMAT, time.toMillis(false));
        if (Logger.isDebugEnabled()) {
            final String message = "getDateDisplayTo: " + toDate;
        }

        dateValue.setText(fromDate + "\n" + toDate);
    }

    public final void applyTo(final GreetingMedia master) {
        master.setPlanning(getRecurrence());
    }

    /**
     * Outside UPDATE mode the argument is ignored and the views are refreshed from the current
     * fields. In UPDATE mode localRecurrence must be non-null.
     */
    public final void setRecurrence(final PlanningPeriod localRecurrence) {
        if (Logger.isInfoEnabled()) {
        }

        if (mode.equals("UPDATE")) {
            this.recurrence = localRecurrence;
            final long fromMillis = this.recurrence.getStartDate();
            final long toMillis = this.recurrence.getEndDate();

            this.fromMillis = fromMillis;
            this.toMillis = toMillis;

            final TimeOfDay fromTime = this.recurrence.getStartTime();
            final TimeOfDay toTime = this.recurrence.getEndTime();
            this.fromTime = fromTime;
            this.toTime = toTime;
        }

        setDateRange(fromMillis, toMillis);
        setTimeRange(fromTime, toTime);

        refreshRecurrenceText();
    }

    public final void setTimeRange(final TimeOfDay fromTime, final TimeOfDay toTime) {
        if (Logger.isDebugEnabled()) {
        }

        this.fromTime = fromTime;
        this.toTime = toTime;

        String timeRange;

        // Only the exact MIDNIGHT to END_OF_DAY pair is shown as all day; any other pair shows
        // start and end as hour:minute. Both values must be non-null.
        if (fromTime.equals(TimeOfDay.MIDNIGHT) && toTime.equals(TimeOfDay.END_OF_DAY)) {
            timeRange = context.getString(R.string.all_day);
        } else {
            timeRange = context.getString(R.string.starting_at) + " " + fromTime.formatHour() + ":"
                    + fromTime.formatMinute() + " " + context.getString(R.string.ending_at) + " " + toTime.formatHour()
                    + ":" + toTime.formatMinute();
        }

        timeValue.setText(timeRange);
    }

    public final void setMode(final String mode) {
        this.mode = mode;

    }

    /**
     * Stores the array in the period and redraws the recurrence text.
     */
    public final void setRecurringDays(final boolean[] schedule) {
        if (recurrence == null) {
            recurrence = new PlanningPeriod();
        }
        recurrence.setDayRecurrency(schedule);
        refreshRecurrenceText();
    }

    /**
     * Leaves the three rows unresponsive to clicks.
     */
    public final void clearClickListeners() {
        timeLayout.setOnClickListener(null);
        dateLayout.setOnClickListener(null);
        recurrenceLayout.setOnClickListener(null);
    }

    /**
     * Must complete before any setter runs, since the setters write to the views found here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dayNames = new CharSequence[] { context.getString(R.string.txtLundi), context.getString(R.string.txtMardi),
                context.getString(R.string.txtMercredi), context.getString(R.string.txtJeudi),
                context.getString(R.string.txtVendredi), context.getString(R.string.txtSamedi),
                context.getString(R.string.txtDimanche) };

        clickListener = new WhenCategoryClickListener(this);

        recurrenceLayout = findViewById(R.id.recurrence_layout);
        recurrenceValue = (TextView) findViewById(R.id.recurrence_value_tv);
        recurrenceLayout.setOnClickListener(clickListener);

        timeValue = (TextView) findViewById(R.id.time_splot_value_tv);
        timeLayout = findViewById(R.id.time_splot);
        timeLayout.setOnClickListener(clickListener);

        dateValue = (TextView) findViewById(R.id.date_splot_tv);


        if (Logger.isDebugEnabled()) {
        }

        // Only today's day, month and year are copied into Time, so the resulting millis fall at
        // midnight of today in the default time zone.
        final Calendar c = Calendar.getInstance();
        final int curr_year = c.get(Calendar.YEAR);
        final int curr_month = c.get(Calendar.MONTH);
        final int curr_day = c.get(Calendar.DAY_OF_MONTH);

        final Time now = new Time();
        now.set(curr_day, curr_month, curr_year);

        fromMillis = now.toMillis(false);
        toMillis = now.toMillis(false);

        dateLayout = findViewById(R.id.date_splot);
        dateLayout.setOnClickListener(clickListener);
    }

}
