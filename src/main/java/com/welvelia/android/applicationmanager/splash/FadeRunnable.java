/*
 * Clears the splash view's background to a fully transparent color drawable when run, usually
 * after being posted to the view's message queue.
 */
package com.welvelia.android.applicationmanager.splash;

import android.graphics.drawable.ColorDrawable;

final class FadeRunnable implements Runnable {

    final SfrCubeSplashView owner;

    FadeRunnable(final SfrCubeSplashView owner) {

        this.owner = owner;
    }

    public final void run() {
        this.owner.background.setBackgroundDrawable(new ColorDrawable(0));
    }
}
