/*
 * Builds a PlanningPeriod from the time screen and passes it back to the previous screen in a
 * bundle through the application's goBack. If building throws InvalidEntriesException, an error
 * dialog is shown instead. Its OK button only dismisses the dialog, so the time screen stays open
 * for correction.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.view.greeting.InvalidEntriesException;
import com.welvelia.vvm.data.model.PlanningPeriod;

final class OkRunnable implements Runnable {

	final OkClickListener owner;

	OkRunnable(OkClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// keeps the handler below legal for the checked exception
			if (false) {
				throw (InvalidEntriesException) null;
			}
			PlanningPeriod planning = owner.owner.buildPlanning();
			Bundle bundle = new Bundle();
			// The bundle carries a back-view path next to the period. The context must be the main
			// activity, or the cast on the following line throws ClassCastException.
			bundle.putString("backview", "/ri/timesplot");
	        bundle.putSerializable("VVM_GREETING_PLANNING_TIME_ARRAY", planning);
	        ((VVMApplication)((SFRVVMMain) owner.owner.context).getApplication()).goBack(bundle);
		} catch (InvalidEntriesException e) {
			CustomDialog errDialog = new CustomDialog(owner.owner.context, (byte) 0);
			// The listener closes only this dialog; the from and to values on the screen are left
			// as they are.
			TimeDismissListener listener = new TimeDismissListener(owner.owner,
					errDialog);
			errDialog.resetContent();
			errDialog.setTitle(R.string.alert_dialog_failure_title);
			errDialog.setMessage(R.string.date_time_exception);
			errDialog.setPositiveButton(R.string.alert_dialog_ok, listener);
			errDialog.show();
		}
	}
}
