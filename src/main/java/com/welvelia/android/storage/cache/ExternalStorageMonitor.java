package com.welvelia.android.storage.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;
import com.welvelia.android.common.SFRApplication;

/**
 * Tracks whether external storage is mounted and writable, keeps the last known state in the app's
 * private preferences between unregister and the next construction, and tells a StorageListener
 * about transitions only.
 */
public class ExternalStorageMonitor {
    /**
     * Tag pour le log.
     */
    protected final static String logTag = ExternalStorageMonitor.class.getSimpleName();

    /**
     * Receiver for media mount/removal broadcasts.
     */
    private BroadcastReceiver storageReceiver;

    /**
     * Boolean indicating if the storage receiver is registered
     */
    private Boolean receiverRegistered = false;
    /**
     * Is the media mounted?
     */
    private boolean externalAvailable = false;
    /**
     * Is the media is writable?
     */
    private boolean externalWritable = false;
    /**
     * Whether internal storage is forced, in which case no monitoring happens.
     */
    private boolean forceInternal = false;

    /**
     * The application used to register the receiver and read the preferences.
     */
    private final SFRApplication app;

    /**
     * The preferences holding the stored storage state.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;

    /**
     * Listener called when storage state changed.
     */
    private final StorageListener listener;

    /**
     * Constructor
     *
     * @param app      the application
     * @param listener the application listener
     */
    public ExternalStorageMonitor(final SFRApplication app, final StorageListener listener) {
        this.app = app;
        this.listener = listener;

        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        externalAvailable = prefs.getBoolean("ExternalStorageAvailable", false);
        externalWritable = prefs.getBoolean("ExternalStorageWriteable", false);
        // ForceInternalStorage defaults to true when it was never stored, so without a stored
        // false both register and unregister do nothing.
        forceInternal = prefs.getBoolean("ForceInternalStorage", true);
    }

    /**
     * Register the broadcast receiver for media mounts/unmounts.
     */
    public final void register() {
        if (!forceInternal) {
            synchronized (receiverRegistered) {
                if (!receiverRegistered) {

                    storageReceiver = new StorageReceiver(this);

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
                    // Media broadcasts carry the volume as a file: URI and match only a filter with
                    // that scheme.
                    filter.addDataScheme("file");

                    app.registerReceiver(storageReceiver, filter);

                    // Compares the current state with the stored one right after registering, so a
                    // change made while unregistered still fires the listener once.
                    updateStorageState();

                    // Flag
                    receiverRegistered = true;
                }
            }
        }
    }

    /**
     * Unregister the broadcast receiver for media mounts/unmounts and store the current state.
     */
    public final void unregister() {
        if (!forceInternal) {
            synchronized (receiverRegistered) {
                if (receiverRegistered) {

                    // Unregister
                    app.unregisterReceiver(storageReceiver);

                    // Stores the last known state so the next monitor starts from it and reports
                    // only real transitions.
                    prefsEditor.putBoolean("ExternalStorageAvailable", externalAvailable);
                    prefsEditor.putBoolean("ExternalStorageWriteable", externalWritable);
                    PrefsCompat.apply(prefsEditor);

                    // Flag
                    receiverRegistered = false;
                }
            }
        }
    }


    /**
     * Check for state changes and fire the matching listener callbacks.
     */
    final void updateStorageState() {
        // The previous values let the callbacks fire on changes only, not on every broadcast.
        boolean previouslyAvailable = externalAvailable;
        boolean previouslyWritable = externalWritable;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalAvailable = true;
            externalWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            externalAvailable = true;
            externalWritable = false;
        } else {
            externalAvailable = false;
            externalWritable = false;
        }

        // Fires only when writable becomes not writable; a switch to mounted read-only counts as
        // lost too.
        if (previouslyWritable && !externalWritable) {
            listener.onStorageLost();
        }

        // Fires only when storage was unavailable and is now writable; going from read-only to
        // writable fires nothing, since it was already available.
        if (!previouslyAvailable && externalWritable) {
            listener.onStorageWritable();
        }
    }

    /**
     * Unregister the broadcast receiver.
     */
    @Override
    public void finalize() {
        // Runs when the monitor is garbage collected; unregister does nothing if the receiver is
        // not registered or internal storage is forced.
        unregister();
    }

}
