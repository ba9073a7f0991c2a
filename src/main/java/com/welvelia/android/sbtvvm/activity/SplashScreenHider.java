package com.welvelia.android.sbtvvm.activity;

/**
 * Hides the splash screen on the UI thread, for the first launch's wizard.
 */
final class SplashScreenHider implements Runnable {
    final SFRVVMMain activity;

    SplashScreenHider(SFRVVMMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.hideSplash();
    }
}
