/*
 * Ends the splash phase. It first tells the activity's app manager that the splash is done, then
 * sends SPLASH_END to the activity's event handling, in that order.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ActivityEvent;
import com.welvelia.vvm.download.Logger;

final class SplashEndRunnable implements Runnable {
    final SplashScreenShower splash;

    SplashEndRunnable(SplashScreenShower splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        if (Logger.isDebugEnabled()) {
            String tag = SFRVVMMain.LOG_TAG;
        }
        this.splash.activity.getAppManager().onSplashDone();
        this.splash.activity.handleEvent(ActivityEvent.SPLASH_END);
    }
}
