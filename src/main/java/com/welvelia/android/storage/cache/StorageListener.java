package com.welvelia.android.storage.cache;

/**
 * Called by ExternalStorageMonitor only when the storage state changes, not on every broadcast.
 */
public interface StorageListener {
    /**
     * Callback when the storage is lost.
     */
    void onStorageLost();

    /**
     * Callback when the storage is writable.
     */
    void onStorageWritable();

}
