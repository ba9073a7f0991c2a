/*
 * Dismisses the settings view's progress indicator on run, reading the view through the listener's
 * presenter; if destroyView has cleared it, nothing happens.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.VvmSettingsView;

/**
 * Dismisses the settings view progress
 */
final class SettingsRefreshRunnable implements Runnable {
    final SettingsEventListener owner;

    SettingsRefreshRunnable(SettingsEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VvmSettingsView view = (VvmSettingsView) this.owner.owner.view;
        if (view != null) {
            view.dismissProgress();
        }
    }
}
