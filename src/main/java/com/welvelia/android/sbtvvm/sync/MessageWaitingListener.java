/*
 * Keeps the latest message waiting indicator from telephony: messageWaiting holds its value, and
 * indicatorReceived tells whether any report has come in yet.
 */
package com.welvelia.android.sbtvvm.sync;

import android.telephony.PhoneStateListener;

import com.welvelia.vvm.download.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener for message waiting indicator changes.
 */
final class MessageWaitingListener extends PhoneStateListener {

    @Override
    public final synchronized void onMessageWaitingIndicatorChanged(boolean mwi) {
        if (Logger.isDebugEnabled()) {
            String tag = NotificationModule.TAG;
            String message = "onMessageWaitingIndicatorChanged mwi=" + mwi;
        }
        messageWaiting.set(mwi);
        indicatorReceived = true;
    }

    public AtomicBoolean messageWaiting = new AtomicBoolean();
    /**
     * Stays false until the first callback, so callers can tell an unread indicator from a false
     * one.
     */
    boolean indicatorReceived = false;
}
