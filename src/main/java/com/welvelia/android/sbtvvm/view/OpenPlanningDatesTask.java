/*
 * Runnable used by DeferredClickListener. It reads the planning period from that listener's owner
 * view. If isPlanningNow is true it shows the past-date error; otherwise it hands the period to
 * the application's goBack.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.data.cache.GreetingChecker;
import com.welvelia.vvm.data.model.PlanningPeriod;

final class OpenPlanningDatesTask implements Runnable {
	final DeferredClickListener owner;

	OpenPlanningDatesTask(DeferredClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Bundle bundle;
		PlanningPeriod currentPlanningPeriod = this.owner.owner.getDates();
		// When the period is already over, the date view shows its past-date error and no new
		// view opens.
		if(GreetingChecker.isPlanningNow(currentPlanningPeriod)) {
			this.owner.owner.showDatePastError();
			return;
		}

		// The bundle is built only on the path where isPlanningNow returned false.
		bundle = new Bundle();
		// goBack reads the target route from "backview"; the period travels as a Serializable
		// under the key below.
		bundle.putString("backview", "/ri/datesplot");
		bundle.putSerializable("VVM_GREETING_PLANNING_DATE_ARRAY", currentPlanningPeriod);
		((VVMApplication)((SFRVVMMain)this.owner.owner.context).getApplication()).goBack(bundle);
	}
}
