/*
 * Passes message synchronisation outcomes from the data service to the owning MessagesSyncModule
 * through its messagesSynced, messagesError and errorMessage fields, then wakes it with
 * notifyWaiters. A call-list update or a MESSAGE_SYNCHRONISATION_OK success marks messages as
 * synced. A GET_MESSAGES_ERROR records the error text and clears the synced flag.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.download.Logger;

/**
 * Call list synchronization listener
 */
final class MessageSyncListener extends NoOpListener {

    /**
     * Module (module owning this listener instance)
     */
    final MessagesSyncModule owner;

    /**
     * Class constructor
     *
     * @param owner owner module
     */
    MessageSyncListener(final MessagesSyncModule owner) {
        this.owner = owner;
    }

    /**
     * Called when the call lists have been updated
     *
     * @param callLists updated call lists
     */
    @Override
    public final void onCallsUpdated(final CallLists callLists) {
        owner.messagesSynced = true;
        owner.notifyWaiters();
    }

    @Override
    public final void onError3(final ErrorCode tag, final String message, final Object details) {
        if (Logger.isDebugEnabled()) {
            final String errorDetails = "onError(" + tag + ", " + message + ", " + (details == null ? "NULL" : details.getClass().getSimpleName()) + ":" + details + ")";
        }

        // Error tags other than GET_MESSAGES_ERROR are ignored and do not wake the owner.
        switch (tag) {
            case GET_MESSAGES_ERROR:
                // All three fields are written before notifyWaiters so the woken module reads a
                // consistent error state.
                owner.messagesError = true;
                owner.errorMessage = message;
                owner.messagesSynced = false;
                owner.notifyWaiters();
                break;
        }
    }

    @Override
    public final void onSuccess(final ResultCode tag, final Object details) {
        // Success tags other than MESSAGE_SYNCHRONISATION_OK leave the owner unchanged and
        // unwoken.
        switch (tag) {
            case MESSAGE_SYNCHRONISATION_OK:
                owner.messagesSynced = true;
                owner.notifyWaiters();
                break;
        }
    }
}
