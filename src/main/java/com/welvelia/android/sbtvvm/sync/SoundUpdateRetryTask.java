package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.download.Logger;

import java.util.TimerTask;

/**
 * Called when the sound update delay is reached.
 *
 */
final class SoundUpdateRetryTask extends TimerTask {

    final GreetingsSoundUpdateModule owner;

    SoundUpdateRetryTask(GreetingsSoundUpdateModule owner) {
        this.owner = owner;
    }

    /**
     * Fires once, 30 s after runAction sends its requests. If ids are still pending, it wakes
     * runAction with completed false. Otherwise the module has already ended.
     */
    @Override
    public final void run() {
        // Timeout here we notify the owner to go to the next step
        if (!owner.pendingIds.isEmpty()) {
            if (Logger.isErrorEnabled()) {
                String message = "still waiting for result " + owner.pendingIds.size();
            }
            owner.completed = false;
            owner.notifyWaiters();
        }
    }

}
