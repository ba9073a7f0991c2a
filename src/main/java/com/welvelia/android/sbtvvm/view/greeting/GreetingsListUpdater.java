package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.vvm.download.Logger;

/**
 * executed in the UI thread context
 */
final class GreetingsListUpdater implements Runnable {
    final GreetingCallbacks host;

    /**
     * constructor
     *
     * @param host object of the enclosing class
     */
    GreetingsListUpdater(GreetingCallbacks host) {
        this.host = host;
    }

    /**
     * Shows whatever list host.greetings holds when this runs, not the one current at posting
     * time. With no view, the update is dropped.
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
