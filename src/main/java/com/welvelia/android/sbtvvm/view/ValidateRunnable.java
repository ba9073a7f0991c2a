/*
 * Reads the day check boxes into a boolean array in row order. If every day is checked, it shows
 * an error dialog and the screen stays open. Otherwise it sends the array back to the previous
 * screen in a bundle through the application's goBack.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;

final class ValidateRunnable implements Runnable {

	final ValidateClickListener owner;

	ValidateRunnable(ValidateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Sized for seven days, the number of rows populateDays creates; the loop below relies on
		// there being no more rows than that. Rows without a holder stay false.
		boolean[] resultArray = new boolean[7];
        LogTags greeting = owner.owner;
        DayHolder holder;
        for (int dayInd = 0; dayInd < greeting.dayList.getChildCount(); dayInd++) {
            holder = ((DayHolder) greeting.dayList.getChildAt(dayInd).getTag());
            if (holder == null) {
                if (Logger.isDebugEnabled()) {
                    String message = "holder null for day " + dayInd;
                }
            } else
            	resultArray[dayInd] = holder.dayCheck.isChecked();
        }

        // Example: with only the first and fifth boxes checked, the scan stops at index 1 with
        // allTrue false and the array is sent; with all seven checked, allTrue stays true.
        boolean allTrue = true;
        for (int i = 0; i < resultArray.length; i++) {
			if (!resultArray[i]) {
				allTrue = false;
				break;
			}
		}
		// every day checked is rejected: clear the selection and report it
		if (allTrue) {
			for (int i = 0; i < resultArray.length; i++) {
				resultArray[i] = false;
			}

			CustomDialog dialog = new CustomDialog(greeting.context, (byte) 0);
			// The dialog's button only dismisses it, so all seven boxes remain checked for the
			// user to change.
			DismissListener listener = new DismissListener(owner.owner, dialog);
			dialog.resetContent();
			dialog.setTitle(R.string.alert_dialog_failure_title);
			dialog.setMessage(R.string.error_recurrence_all_days);
			dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
			dialog.show();
		} else {
			Bundle bundle = new Bundle();
			// The context must be the main activity, or the cast below throws ClassCastException.
			bundle.putString("backview", "/ri/recurrencesplot");
	        bundle.putSerializable("VVM_GREETING_PLANNING_RECURRENCE", resultArray);
	        ((VVMApplication)((SFRVVMMain) greeting.context).getApplication()).goBack(bundle);
		}

	}
}
