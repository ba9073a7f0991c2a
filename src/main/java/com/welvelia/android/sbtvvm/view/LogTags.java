/*
 * Builds the recurrence screen from a layout holding seven weekday rows, each with a check box,
 * plus validate and cancel buttons. Clicks go through ValidateClickListener and
 * CancelClickListener, which post runnables that read dayList, view and context directly from this
 * object. loadData2 applies a stored selection to the boxes. release detaches the listeners and
 * nulls dayList, so neither loadData2 nor a pending validation may run after it.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.widget.HardListView;
import com.welvelia.vvm.download.Logger;

public class LogTags implements ViewProvider {

	private Button validateButton;
	private Button cancelButton;
	/**
	 * Package-visible so ValidateRunnable can fetch each row's DayHolder by position; row i shows
	 * the i-th string of the names array in populateDays.
	 */
	HardListView dayList;
	final Context context;
	/**
	 * Root of the inflated layout, also used by the click listeners to post their runnables.
	 */
	View view;
	static final String TAG = "[RI " + LogTags.class.getSimpleName() + "]";

	public LogTags(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the caller attaches it through getView.
		view = inflater.inflate(R.layout.vvm_planning_recurrence, null);
		dayList = (HardListView) view
				.findViewById(R.id.day_recurrence_lv);
		validateButton = (Button) view.findViewById(R.id.validate_recurr_btn);
		cancelButton = (Button) view.findViewById(R.id.cancel_recurr_btn);
		validateButton.setOnClickListener(new ValidateClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// The rows must exist before loadData2 runs, because it looks up check boxes by row
		// position.
		populateDays();
	}

	private void populateDays() {
		// Clears existing rows first, so each call leaves exactly seven rows.
		dayList.removeAllViews();
		CharSequence[] names = { context.getString(R.string.txtLundi),
				context.getString(R.string.txtMardi),
				context.getString(R.string.txtMercredi),
				context.getString(R.string.txtJeudi),
				context.getString(R.string.txtVendredi),
				context.getString(R.string.txtSamedi),
				context.getString(R.string.txtDimanche) };
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int dayInd = 0; dayInd < names.length; dayInd++) {
			View row = inflater.inflate(R.layout.vvm_recurrence_row, null);
			DayHolder holder = new DayHolder((byte) 0);
			holder.dayLabel = (TextView) row.findViewById(R.id.recurrence_day);
			holder.dayCheck = (CheckBox) row
					.findViewById(R.id.recurrence_day_check);
			// Storing the holder as the tag lets later code reach the check box from the row
			// alone.
			row.setTag(holder);
			holder.dayLabel.setText(names[dayInd]);
			// Only the last row hides its separator, so no divider trails the list.
			if (dayInd == names.length - 1) {
				row.findViewById(R.id.recurrence_day_separateur)
						.setVisibility(View.GONE);
			}
			dayList.addView(row);
		}
	}

	@Override
	public final View getView() {
		return view;
	}

	/**
	 * selectedDays is indexed by row position and needs at least as many entries as there are rows
	 * (seven here). Passing null leaves every box untouched. Example: {true, false, false, false,
	 * false, false, false} checks only the first row.
	 */
	public final void loadData2(boolean[] selectedDays){
		if (Logger.isDebugEnabled()) {
			String message = "loadData(" + (selectedDays == null ? "null" : "!null") + ")";
		}

		if (selectedDays != null) {
			// Starts true and turns false at the first unselected day, which also ends the scan.
			boolean allChecked = true;
			for (int i = 0; i < dayList.getChildCount(); i++) {
				if (!selectedDays[i]) {
					allChecked = false;
					break;
				}
			}

			if (Logger.isDebugEnabled()) {
				String message = "allChecked=" + allChecked;
			}

			// a fully selected week is shown with no day checked
			DayHolder holder;
			for (int dayInd = 0; dayInd < dayList.getChildCount(); dayInd++) {
				holder = ((DayHolder) dayList.getChildAt(dayInd).getTag());
				// A row without a holder is skipped, so its box keeps its previous state.
				if (holder == null) {
					if (Logger.isErrorEnabled()) {
						String message = "holder null for day " + dayInd;
					}
				} else {
					if (allChecked) {
						holder.dayCheck.setChecked(false);
					} else {
						holder.dayCheck.setChecked(selectedDays[dayInd]);
					}
				}
			}
		}
	}

	/**
	 * After this call dayList is null, so the screen must not be loaded or validated again.
	 */
	public final void release() {
		validateButton.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
		dayList.removeAllViews();
		dayList = null;
	}

}
