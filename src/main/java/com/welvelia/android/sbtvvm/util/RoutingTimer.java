/*
 * Holds an optional Timer and TimerTask; cancel stops each one that is set, purges the timer's
 * queue and clears both references, so a second call does nothing.
 */
package com.welvelia.android.sbtvvm.util;

import java.util.Timer;
import java.util.TimerTask;

public class RoutingTimer {
    private static final String TAG = "[Routing " + RoutingTimer.class.getSimpleName() + "]";

    private TimerTask timerTask;

    Timer cancelTimer;

    public final void cancel() {
        if (cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer.purge();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        cancelTimer = null;
    }
}
