/*
 * Passes a finish notification on to the splash view's listener when run, and does nothing if no
 * listener is set.
 */
package com.welvelia.android.applicationmanager.splash;

final class FinishRunnable implements Runnable {
    final SfrCubeSplashView owner;

    FinishRunnable(final SfrCubeSplashView owner) {

        this.owner = owner;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onFinish();
        }

    }
}
