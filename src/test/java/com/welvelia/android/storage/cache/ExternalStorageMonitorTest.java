/*
 * Tests ExternalStorageMonitor against an Application subclass that counts its storage-lost and
 * storage-writable callbacks. Each broadcast first sets the external storage state through
 * Robolectric, then sends the matching media intent for the storage directory and idles the main
 * looper so the receiver has run before the counters are read. Whether anything is reported
 * depends on the ForceInternalStorage preference. The last seen availability is kept in the
 * package's shared preferences, so a new monitor starts from it.
 */
package com.welvelia.android.storage.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.welvelia.android.common.SFRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Storage mounts and removals reach the listener as transitions only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExternalStorageMonitorTest.App.class)
public class ExternalStorageMonitorTest {

    /** An SFRApplication that counts the storage callbacks. */
    public static class App extends SFRApplication {
        /**
         * Robolectric builds a fresh Application for each test, so both counters start at zero in
         * every test.
         */
        int lost;
        int writable;
        @Override public String getAppId() { return "test"; }
        @Override public void initialize() { }
        @Override public void onStorageLost() { lost++; }
        @Override public void onStorageWritable() { writable++; }
    }

    private final App app = (App) RuntimeEnvironment.getApplication();

    private void broadcast(String state, String action) {
        // The state is set before sending so the monitor reads the new state while handling the
        // intent.
        ShadowEnvironment.setExternalStorageState(state);
        app.sendBroadcast(new Intent(action, Uri.fromFile(Environment.getExternalStorageDirectory())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void internalStorageIsForcedUnlessStoredOtherwise() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new ExternalStorageMonitor(app, app).register();
        broadcast(Environment.MEDIA_REMOVED, Intent.ACTION_MEDIA_REMOVED);
        assertEquals(0, app.writable);
        assertEquals(0, app.lost);
    }

    @Test
    public void mountAndRemovalAreReportedOnce() {
        // Storing false is what lets the monitor report at all; commit writes it before the
        // monitor is built.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("ForceInternalStorage", false).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExternalStorageMonitor monitor = new ExternalStorageMonitor(app, app);
        monitor.register();
        // Registering while mounted reports the writable state once, without any broadcast.
        assertEquals(1, app.writable);

        // A second mount while already mounted is not a transition, so the count stays at 1.
        broadcast(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
        assertEquals(1, app.writable);
        broadcast(Environment.MEDIA_REMOVED, Intent.ACTION_MEDIA_REMOVED);
        assertEquals(1, app.lost);

        // the last state is kept: a new monitor starts from "removed" and reports the next mount
        monitor.unregister();
        // The read defaults to true, so false here shows the monitor stored the removed state
        // rather than leaving it unset.
        assertFalse(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("ExternalStorageAvailable", true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new ExternalStorageMonitor(app, app).register();
        // The new monitor reports the mount as a transition from the kept removed state, which
        // takes the count from 1 to 2, while the lost count stays at 1.
        assertEquals(2, app.writable);
        assertEquals(1, app.lost);
    }
}
