/*
 * Removes the splash view from its parent layout and then runs its onHidden callback; when the
 * view is already detached, neither step happens.
 */
package com.welvelia.android.applicationmanager.splash;

import android.view.ViewGroup;

final class HideRunnable implements Runnable {
    final SfrCubeSplashView owner;

    HideRunnable(final SfrCubeSplashView owner) {

        this.owner = owner;
    }

    @Override
    public final void run() {
        final ViewGroup vg = (ViewGroup) this.owner.getParent();
        if (vg != null) {
            vg.removeView(this.owner);
            if (this.owner.onHidden != null) {
                this.owner.onHidden.run();
            }
        }
    }
}
