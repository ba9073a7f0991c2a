/*
 * Runnable posted by CallEventListener that calls the service's updatePlayButton with -1 when run.
 */
package com.welvelia.android.sbtvvm.service;

final class RefreshTask implements Runnable {
    final CallEventListener listener;

    RefreshTask (CallEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.service.updatePlayButton(-1);
    }
}
