/*
 * Confirms a saved settings change. If the settings page still holds a view, editing is cancelled
 * and then the state is snapshotted. A long toast with the saved message is shown whether or not a
 * view exists.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.view.VvmSettingsView;

final class SaveConfirmTask implements Runnable {
        final SettingsEventListener owner;

        SaveConfirmTask(SettingsEventListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            VvmSettingsView view = (VvmSettingsView)owner.owner.view;
            if (view != null) {
                view.cancelEdit();
                view.snapshotState();
            }
            CustomToast.createWithResource(owner.owner.mainActivity, R.string.option_saved_ok, Toast.LENGTH_LONG).show();
        }
    }
