/*
 * Relays data-service callbacks for greeting trash, restore and delete requests back to the owning
 * DeleteMessagesModule, which blocks in runAction until notifyWaiters is called. The received and
 * deleted callbacks only wake the module. A move sets the owner's done flag to true first. One of
 * the three listed error tags sets it to false first, and any other error tag leaves the module
 * untouched.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.download.Logger;

/**
 * Call list operation listener
 */
final class DeleteMessagesListener extends NoOpListener {

    /**
     * Module (module owning this listener instance)
     */
    final DeleteMessagesModule owner;

    /**
     * Class constructor
     *
     * @param owner owner module
     */
    DeleteMessagesListener(final DeleteMessagesModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onError3(final ErrorCode tag, final String message, final Object details) {
        if (Logger.isErrorEnabled()) {
            final String errorDetails = "onError(" + tag + ", " + message + ", " + (details == null ? "NULL" : details.getClass().getSimpleName()) + ":" + details + ")";
        }

        // Error tags other than these three fall through the switch, so neither done nor the
        // waiting module is touched for them.
        switch (tag) {
            case DELETE_MESSAGES_ERROR:
            case MOVE_FROM_TRASH_MESSAGES_ERROR:
            case MOVE_TO_TRASH_MESSAGES_ERROR:
                owner.done = false;
                owner.notifyWaiters();
                break;
        }
    }

    @Override
    public final void onCallIdsReceived(final CallId[] callIds) {
        if (Logger.isDebugEnabled()) {
        }
        // Only wakes the owner and leaves done unchanged.
        owner.notifyWaiters();
    }

    @Override
    public final void onCallIdsDeleted(final CallId[] callIds) {
        if (Logger.isDebugEnabled()) {
        }
        owner.notifyWaiters();
    }

    @Override
    public final void onCallIdsMoved(final CallId[] callIds) {
        if (Logger.isDebugEnabled()) {
        }
        // done is written before notifyWaiters so the woken runAction already sees the outcome.
        owner.done = true;
        owner.notifyWaiters();
    }
}
