/*
 * Dismisses the progress indicator on the settings view of the owning SettingsEventListener's
 * page, and does nothing when that page currently holds no view.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.VvmSettingsView;

final class ReloadViewTask2 implements Runnable {
        final SettingsEventListener owner;

        ReloadViewTask2(SettingsEventListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            VvmSettingsView view = (VvmSettingsView)owner.owner.view;
            if (view != null) {
                view.dismissProgress();
            }
        }
    }
