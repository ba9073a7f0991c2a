package com.welvelia.android.sbtvvm.activity;

import android.view.ViewGroup;

/**
 * Removes the splash container from the activity's layout once the splash is over.
 */
final class SplashContainerRemover implements Runnable {
    final SFRVVMMain activity;
    private final ViewGroup container;

    SplashContainerRemover(SFRVVMMain activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void run() {
        final ViewGroup parent = (ViewGroup) this.container.getParent();
        if (parent != null) {
            parent.removeView(this.container);
        }
    }
}
