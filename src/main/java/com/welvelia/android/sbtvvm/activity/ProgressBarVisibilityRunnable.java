/*
 * Shows or hides the activity's progress bar when run, depending on the flag given at
 * construction.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.sbtvvm.R;

final class ProgressBarVisibilityRunnable implements Runnable {
    final SFRVVMMain activity;
    private final boolean visible;

    ProgressBarVisibilityRunnable(SFRVVMMain activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (this.visible) {
            // 0 is View.VISIBLE, and 8 below is View.GONE, so a hidden bar takes no layout space.
            this.activity.findViewById(R.id.progress_bar).setVisibility(0);
        } else {
            this.activity.findViewById(R.id.progress_bar).setVisibility(8);
        }
    }
}
