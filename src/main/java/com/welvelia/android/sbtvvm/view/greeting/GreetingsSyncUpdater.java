package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.vvm.download.Logger;

/**
 * executed in the UI thread context
 */
final class GreetingsSyncUpdater implements Runnable {
    final GreetingCallbacks host;

    /**
     * constructor
     *
     * @param host object of the enclosing class
     */
    GreetingsSyncUpdater(GreetingCallbacks host) {
        this.host = host;
    }

    /**
     * Reads host.host.greetings at run time, so a newer list stored since posting wins. With no
     * view, nothing is updated.
     */
    @Override
    public void run() {
        // notify
        if (host.host.view == null) {
            if (Logger.isWarnEnabled()) {
                String tag = MainPage.LOG_TAG;
            }

        } else {
            ((GreetingsPanel) host.host.view).setGreetings(host.host.greetings);
        }

    }
}
