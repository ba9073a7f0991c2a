package com.welvelia.vvm.data.cache;

import com.welvelia.android.storage.cache.StorageListener;
import com.welvelia.vvm.download.Logger;

/**
 * Storage listener bound to a VoicemailDataManager; both callbacks only test whether warning
 * logging is on and do nothing else, and the stored manager is never read.
 */
final class ManagerListener implements StorageListener {
    final VoicemailDataManager manager;

    ManagerListener(VoicemailDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStorageWritable() {
        if (Logger.isWarnEnabled()) {
        }
    }

    @Override
    public final void onStorageLost() {
        if (Logger.isWarnEnabled()) {
        }
    }
}
