package com.welvelia.android.applicationmanager.activity;

import android.app.Application;

import com.welvelia.android.common.ActionListener;
import com.welvelia.android.common.SFRApplication;

public class StatsReporter {
	protected static final String TAG = StatsReporter.class.getSimpleName();

	/**
	 * Report stats to the host application.
	 * @param application the host application
	 * @param category category of stat
	 * @param action action related to stat
	 * @param value value of stat
	 */
	public static void reportStat(Application application, String category, String action, String value) {

		// The stat is dropped silently when the application is null or not an SFRApplication, or
		// when it has no listener.
		if ((application != null) && (application instanceof SFRApplication)) {
			ActionListener listener = ((SFRApplication)application).getListener();
			if (listener != null) {
				// The value may be null; it is passed on unchanged.
				listener.onActionWithParams(category, action, value);
			}
		}
	}
}
