package com.welvelia.android.sbtvvm.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.util.ContactValidator;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.PlanningPeriod;

/**
 * VVM Planning date view
 */

public class PlanningDateView implements ViewProvider {

  /**
   * View TAG
   */
  private static final String TAG = PlanningDateView.class.getSimpleName();

  /**
   * Root view
   */
  View rootView = null;

  /**
   * Pick start date button
   */
  private Button pickDateFromButton;

  /**
   * Pick end date button
   */
  private Button pickDateToButton;

  /**
   * Action button
   */
  private Button okButton;

  /**
   * Cancel button
   */
  private Button cancelButton;

  /**
   * Start date displayed
   */
  long startDate;

  /**
   * End date displayed
   */
  long endDate;

  /**
   * Start date listener
   */
  DatePickerDialog.OnDateSetListener startDateListener = new DateSetListener(this);

  /**
   * End date listener
   */
  DatePickerDialog.OnDateSetListener endDateListener = new DatePickListener(this);

  /**
   * Context
   */
  final Context context;

  /**
   * The layout is inflated without a parent; the caller places the view returned by getView.
   */
  public PlanningDateView(final Context context) {
    this.context = context;
    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.rootView = inflater.inflate(R.layout.vvm_planning_date, null);

    // dates
    this.pickDateFromButton = (Button) rootView.findViewById(R.id.pickDateFrom);
    this.pickDateFromButton.setOnClickListener(new StartDatePickerClickListener(this));
    this.pickDateToButton = (Button) rootView.findViewById(R.id.pickDateTo);
    this.pickDateToButton.setOnClickListener(new EndDatePickerClickListener(this));

    this.okButton = (Button) rootView.findViewById(R.id.ok_btn);
    this.cancelButton = (Button) rootView.findViewById(R.id.annuler_btn);

    this.okButton.setOnClickListener(new DeferredClickListener(this));
    this.cancelButton.setOnClickListener(new RefreshClickListener(this));

  }

  /**
   * Shows the given end date in the text button
   * 
   * @param endCallDate
   *            The end date, in milliseconds
   */
  void showEndDate(final long endCallDate) {
    // The raw milliseconds are kept for getDates; the button only shows the formatted text.
    this.endDate = endCallDate;
    String dateFormat = (String) DateFormat.format(ContactValidator.DATE_FORMAT, this.endDate);
    this.pickDateToButton.setText(dateFormat);
  }

  /**
   * Shows the given start date in the text button
   * 
   * @param startCallDate
   *            The start date, in milliseconds
   */
  final void showStartDate(final long startCallDate) {
    // The raw milliseconds are kept for getDates; the button only shows the formatted text.
    this.startDate = startCallDate;
    String dateFormat = (String) DateFormat.format(ContactValidator.DATE_FORMAT, this.startDate);
    this.pickDateFromButton.setText(dateFormat);
  }

  /**
   * Shows the error dialog for a date in the past
   */
  void showDatePastError() {
    CustomDialog alertDialog = new CustomDialog(this.context, (byte) 0);
    DatePastDialogClickListener action = new DatePastDialogClickListener(this, alertDialog);
    alertDialog.resetContent();
    alertDialog.setTitle(R.string.alert_dialog_failure_title);
    alertDialog.setMessage(R.string.date_date_past_exception);
    alertDialog.setPositiveButton(R.string.alert_dialog_ok, action);
    alertDialog.show();
  }

  @Override
  public final View getView() {
    return this.rootView;
  }

  /**
   * Sets start and end dates to display
   * 
   * @param period
   *          period
   */
  
  public final void setDates(PlanningPeriod period) {
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "setDates()");
    }

    // A null period leaves the stored dates and the button labels as they were.
    if (period != null) {
      if (Logger.isDebugEnabled()) {
        Log.d(TAG, "period received");
      }
      long startD, endD;
      startD = period.getStartDate();
      endD = period.getEndDate();
      showStartDate(startD);
      showEndDate(endD);
    }

  }

  /**
   * @return the selected period
   */
  public final PlanningPeriod getDates() {
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "getDates()");
    }
    // Built from the stored values. Until setDates or a pick sets them, both are 0. No check that
    // the start comes before the end is made here.
    PlanningPeriod per = new PlanningPeriod();
    per.setStartDate(this.startDate);
    per.setEndDate(this.endDate);
    return per;
  }

}
