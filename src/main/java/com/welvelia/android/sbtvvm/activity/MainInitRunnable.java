/*
 * Clears the activity's title bar when run, so the call can be posted and run later.
 */
package com.welvelia.android.sbtvvm.activity;

final class MainInitRunnable implements Runnable {
    final SFRVVMMain activity;

    MainInitRunnable(SFRVVMMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.clearTitleBar();
    }
}
