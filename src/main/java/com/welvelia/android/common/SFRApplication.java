/*
 * Application base that passes every Navigator call to a delegate, building a ViewNavigator on
 * first use unless one was given through setDelegate. It keeps a weak reference to the current
 * activity and counts visible activities: the first activity to come forward cancels any pending
 * background broadcast alarm, and the last to leave re-arms it only when the alarm delay is not
 * -1, so with the shown constant nothing is armed.
 */
package com.welvelia.android.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.welvelia.android.api_compatibility.intent.IntentCompatGuarded;
import com.welvelia.android.storage.cache.StorageListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SFRApplication extends Application implements StorageListener, Navigator {

    private static final String TAG = null;

    /** Duration of time until next background processing; -1 disables it. */
    private static final long backgroundProcessAlarmDelay = -1L;

    /**
     * Weak so the application does not keep a finished activity alive; getCurrentActivity returns
     * null once it has been collected.
     */
    private WeakReference currentActivity;
    private boolean resumed = false;
    private ActionListener listener;

    protected Navigator delegate = null;

    // The number of this APP's activities that are currently visible
    private AtomicInteger activityCount = new AtomicInteger(0);

    /**
     * To be implemented by subclasses, to return the prefix to which page
     * names are appended to build the navigation URIs.
     * @return URI prefix.
     */
    public abstract String getAppId();

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Built lazily, so getAppId is first called at the first navigation call; a delegate set
     * earlier through setDelegate is kept.
     */
    private Navigator ensureDelegate() {
        if (delegate == null) {
            delegate = new ViewNavigator(this, getAppId());
        }
        return delegate;
    }

    public final void setCurrentActivity(final Activity currentActivity) {
        this.currentActivity = new WeakReference<Activity>(currentActivity);
    }

    public final void setListener(final ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the delegate drops the old ViewNavigator's history; passing null makes the next
     * navigation call build a fresh one.
     */
    public final void setDelegate(final Navigator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void navigate(final String pageName) {
        this.ensureDelegate().navigate(pageName);
    }

    @Override
    public final void navigate(final String pageName, final Bundle args) {
        this.ensureDelegate().navigate(pageName, args);
    }

    @Override
    public final boolean goBack(final Bundle args) {
        return this.ensureDelegate().goBack(args);
    }

    @Override
    public final boolean goBackWithLoading() {
        return this.ensureDelegate().goBackWithLoading();
    }

    @Override
    public final void clearHistory() {
        this.ensureDelegate().clearHistory();
    }

    public final ActionListener getListener() {
        return this.listener;
    }

    public abstract void initialize();

    /**
     * Told by the launcher activity when its application manager has started.
     */
    public final void notifyAppMgrStarted() {
        this.resumed = true;
    }

    public final void onForeground() {
        // Only the 0 to 1 transition cancels; the intent must match the one in onBackground (same
        // action, package and request code 0) for cancel to find the alarm.
        if (this.activityCount.incrementAndGet() == 1) {
            final AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            final Intent service = new Intent("com.welvelia.android.common.BACKGROUND");
            IntentCompatGuarded.setPackage(service, this.getPackageName());

            final PendingIntent pendingService = PendingIntent.getBroadcast(this, 0,
                    service, 0);
            if (null != pendingService) {
                alarmManager.cancel(pendingService);
            }
        }
    }

    public final void onBackground() {
        // The counter goes down even when the delay is -1, which keeps it in step with
        // onForeground; each onForeground needs one matching onBackground, or hasVisibleActivities
        // stays true.
        if (activityCount.decrementAndGet() == 0 && backgroundProcessAlarmDelay != -1) {
            final AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            final Intent service = new Intent("com.welvelia.android.common.BACKGROUND");
            IntentCompatGuarded.setPackage(service, this.getPackageName());

            final PendingIntent pendingService = PendingIntent.getBroadcast(this, 0,
                    service, 0);

            if (null != pendingService) {
                alarmManager.cancel(pendingService);
                // ELAPSED_REALTIME counts from boot including sleep but does not wake the device,
                // so delivery can be later than the delay.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + backgroundProcessAlarmDelay, pendingService);

            }
        }
    }

    public final boolean hasVisibleActivities() {
        return this.activityCount.get() > 0;
    }

    public final void clearCurrentActivity() {
        this.currentActivity = null;
    }

    public final Activity getCurrentActivity() {
        return (this.currentActivity != null ? (Activity) this.currentActivity.get() : null);
    }
}
