/*
 * Loads the given VoicemailSettings into the settings view of the owning SettingsEventListener's
 * page. It does nothing when the page holds no view, and the item is applied as it was passed in.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.VvmSettingsView;
import com.welvelia.vvm.data.model.VoicemailSettings;

final class ShowContactTask implements Runnable {
        final SettingsEventListener owner;

        private final VoicemailSettings item;

        ShowContactTask(SettingsEventListener owner, VoicemailSettings item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public final void run() {
            if (owner.owner.view != null) {
                ((VvmSettingsView) owner.owner.view).loadOptions(item);
            }
        }
    }
