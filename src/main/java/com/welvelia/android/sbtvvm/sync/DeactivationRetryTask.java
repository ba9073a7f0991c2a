/*
 * Timer task that fires once the deactivation delay runs out. If its
 * GreetingsAutoDeactivationModule still has pending greeting ids, it marks the round as not
 * completed and wakes the waiting module; if every id has been answered it does nothing.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.download.Logger;

import java.util.TimerTask;

/**
 * Called when deactivation delay is reached.
 *
 */
final class DeactivationRetryTask extends TimerTask {

    final GreetingsAutoDeactivationModule owner;

    DeactivationRetryTask(GreetingsAutoDeactivationModule owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.pendingIds.isEmpty()) {
            if (Logger.isErrorEnabled()) {
                String message = "still waiting for result " + owner.pendingIds.size();
            }
            owner.completed = false;
            owner.notifyWaiters();
        }
    }

}
