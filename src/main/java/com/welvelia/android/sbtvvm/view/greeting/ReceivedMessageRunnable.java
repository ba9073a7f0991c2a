/*
 * Delivers a Call to the voicemail player view's onFetchCallError when run, so it reaches the view
 * from a posted task; if the listener's screen has cleared its view by then, the call is dropped.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.VoicemailPlayerView;
import com.welvelia.vvm.download.Logger;

/**
 * Passes a call to the player view, if it is still shown
 */
final class ReceivedMessageRunnable implements Runnable {

    final PlayerEventListener parent;
    private final com.welvelia.vvm.data.model.Call message;

    ReceivedMessageRunnable(PlayerEventListener playerEventListener, com.welvelia.vvm.data.model.Call message) {
        this.parent = playerEventListener;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.parent.screen.view == null) {
            if (Logger.isWarnEnabled()) {
            }
        } else {
            ((VoicemailPlayerView) this.parent.screen.view).onFetchCallError(this.message);
        }
    }
}
