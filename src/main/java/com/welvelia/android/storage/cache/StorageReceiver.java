package com.welvelia.android.storage.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class monitors for media mounting and unmounting.
 */
final class StorageReceiver extends BroadcastReceiver {
    /**
     * Our monitor.
     */
    final ExternalStorageMonitor monitor;

    /**
     * Constructor.
     *
     * @param monitor
     *            Our monitor that needs to be notified.
     */
    StorageReceiver(final ExternalStorageMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    /**
     * A check of the storage state.
     *
     * @param context
     *            Current context.
     * @param intent
     *            Current intent.
     */
    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        // The intent action is not checked; every mount or removal broadcast rereads the state, so
        // repeated broadcasts fire callbacks only on real transitions.
        this.monitor.updateStorageState();
    }
}
