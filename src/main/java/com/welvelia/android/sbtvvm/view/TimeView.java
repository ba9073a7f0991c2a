/*
 * Builds the time-range screen: an all-day check box and two buttons that open pickers for the
 * start and end. The fields from and to hold the range. The pickers write them through
 * FromTimeSetListener and ToTimeSetListener, which call setFromTime and setToTime so the button
 * labels stay in step. setPlanning loads a stored period. buildPlanning, called from OkRunnable,
 * returns the range, using midnight to end of day when the box is checked.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.download.Logger;

import java.util.Calendar;

public class TimeView implements ViewProvider {

	private static final String TAG = TimeView.class.getSimpleName();
	/**
	 * Package-visible root view; the click listeners post their runnables to it.
	 */
	View view;
	final Context context;
	/**
	 * Placeholder values, replaced in the constructor by a range based on the current time.
	 */
	TimeOfDay from = new TimeOfDay();
    TimeOfDay to = new TimeOfDay();
    /**
     * Field initializers run before the constructor body, so both listeners exist by the time the
     * pick buttons can be clicked.
     */
    TimePickerDialog.OnTimeSetListener fromListener = new FromTimeSetListener(
			this);
	TimePickerDialog.OnTimeSetListener toListener = new ToTimeSetListener(this);
	private Button okButton;
	private Button cancelButton;
	Button fromButton;
	Button toButton;
	private CheckBox allDayCheck;

	public TimeView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.vvm_planning_time, null);
		okButton = (Button) view.findViewById(R.id.ok_btn);
		cancelButton = (Button) view.findViewById(R.id.annuler_btn);
		okButton.setOnClickListener(new OkClickListener(this));
		cancelButton.setOnClickListener(new TimeCancelClickListener(this));
		if (Logger.isDebugEnabled()) {
		}
        // The default range starts at the current hour and minute and ends one hour later. At
        // 14:20, for example, that gives 14:20 to 15:20. From 23:00 on it ends at 23:59.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        from = new TimeOfDay(hour, minute);
        to = hour < 23 ? new TimeOfDay(hour + 1, minute) : new TimeOfDay(23, 59);
        fromButton = ((Button) view.findViewById(R.id.pickTimeFrom));
		fromButton.setOnClickListener(new PickFromClickListener(this, context));
        toButton = ((Button) view.findViewById(R.id.pickTimeTo));
		toButton.setOnClickListener(new PickToClickListener(this, context));
        // These calls must follow the button lookups, because setFromTime and setToTime write the
        // labels onto fromButton and toButton.
        setFromTime(from);
        setToTime(to);
        // The screen opens in all-day mode. The listener is attached only after setChecked(true),
        // so that call does not run AllDayCheckListener, and the buttons are disabled here
        // directly.
        fromButton.setEnabled(false);
        toButton.setEnabled(false);
        allDayCheck = (CheckBox) view.findViewById(R.id.all_day_cb);
        allDayCheck.setChecked(true);
        allDayCheck.setOnCheckedChangeListener(new AllDayCheckListener(this));
	}

	/**
	 * Writes the time onto the start button as hour:minute, using TimeOfDay's own formatting, and
	 * stores it in from. Callers that assign from first and then pass it in just store the same
	 * object again.
	 */
	void setFromTime(TimeOfDay time) {
		if (Logger.isDebugEnabled()) {
		}
		fromButton.setText(new StringBuilder().append(time.formatHour()).append(
                ":").append(time.formatMinute()));
        from = time;
	}

	/**
	 * Only exactly MIDNIGHT to END_OF_DAY counts as all day; any other range unchecks the box and
	 * enables both buttons. The box listener is attached by then, so a change of state here also
	 * shows or hides the time section.
	 */
	private void applyTimeRange(TimeOfDay starTime, TimeOfDay endTime) {
		if (starTime.equals(TimeOfDay.MIDNIGHT)
				&& endTime.equals(TimeOfDay.END_OF_DAY)) {
            allDayCheck.setChecked(true);
            fromButton.setEnabled(false);
            toButton.setEnabled(false);
		} else {
            allDayCheck.setChecked(false);
            fromButton.setEnabled(true);
            toButton.setEnabled(true);
		}
	}

	/**
	 * Same as setFromTime, but for the end button and the to field.
	 */
	final void setToTime(TimeOfDay time) {
		if (Logger.isDebugEnabled()) {
		}
		toButton.setText(new StringBuilder()
				.append(time.formatHour()).append(":")
				.append(time.formatMinute()));
        to = time;
	}

	@Override
	public final View getView() {
		return view;
	}

	/**
	 * A null period, or a null start or end, leaves the screen unchanged. An all-day period only
	 * sets the box and button states, so the buttons keep their current labels. Any other range is
	 * first shown on the buttons and then unchecks the box.
	 */
	public final void setPlanning(PlanningPeriod plannedTime) {
		if (plannedTime != null) {
			TimeOfDay planningFrom = plannedTime.getStartTime();
			TimeOfDay planningTo = plannedTime.getEndTime();
			if (planningFrom != null && planningTo != null) {
				if (planningFrom.equals(TimeOfDay.MIDNIGHT)
						&& planningTo.equals(TimeOfDay.END_OF_DAY)) {
                    applyTimeRange(planningFrom, planningTo);
				} else {
                    setFromTime(planningFrom);
                    setToTime(planningTo);
                    applyTimeRange(from, to);
				}
			}
		}
	}

	/**
	 * Creates a new PlanningPeriod from from and to. When the all-day box is checked, the from and
	 * to fields are overwritten with MIDNIGHT and END_OF_DAY before being copied in.
	 */
	public final PlanningPeriod buildPlanning() {
		if (allDayCheck.isChecked()) {
            from = TimeOfDay.MIDNIGHT;
            to = TimeOfDay.END_OF_DAY;
		}
		PlanningPeriod planning = new PlanningPeriod();
        planning.setStartTime(from);
        planning.setEndTime(to);
		return planning;
	}
}
