/*
 * Runnable queued on the activity's handler that runs prepareUi and then marks AppState done,
 * unless the state is already done or the activity is finishing.
 */
package com.welvelia.android.applicationmanager.activity;

final class FinishCheckTask implements Runnable {
    final ApplicationManagerActivity activity;
	FinishCheckTask(ApplicationManagerActivity activity) {
		this.activity = activity;
	}
	public final void run() {
		if (!activity.getAppManager().isDone() && !activity.isFinishing()) {
			activity.prepareUi();
			activity.getAppManager().setDone();
		}
	}
}
