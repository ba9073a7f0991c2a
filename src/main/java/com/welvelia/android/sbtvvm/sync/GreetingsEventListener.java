/*
 * Receives greeting results from the data manager for GreetingsAutoDeactivationModule and works on
 * the module's shared pendingIds list. Only UPDATE_GREETING_OK successes and SET_GREETING_ERROR
 * failures that carry a GreetingMedia are handled; each removes the matching id. Once the list is
 * empty, completed is set from withError and the module's wait ends. Results for ids that are not
 * pending are ignored.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.download.Logger;

// ================================================
// Listens for the results of the greetings deactivated by GreetingsAutoDeactivationModule
// ================================================
final class GreetingsEventListener extends NoOpListener {

    final GreetingsAutoDeactivationModule owner;

    GreetingsEventListener(GreetingsAutoDeactivationModule owner) {
        this.owner = owner;
    }

    /**
     * Checked after every removal. completed is true only if no removal in the round came from an
     * error; withError is reset by the module's runAction. For example, three pending ids with one
     * failure still empty the list, but completed ends false.
     */
    private void sendResultIfDone() {
        if (owner.pendingIds.isEmpty()) {
            if (Logger.isDebugEnabled()) {
                String message = "sendResult mWithError " + owner.withError;
            }
            if (owner.withError) {
                owner.completed = false;
            } else {
                owner.completed = true;
            }
            owner.notifyWaiters();
        }
    }

    @Override
    public final void onError3(ErrorCode errorCode, String msisdn, Object param) {
        // Ignore error if action is not owned by this module
        if (Logger.isErrorEnabled()) {
            String message = "onError(" + errorCode + ", " + msisdn + ", " + ((param == null) ? "NULL" : param.getClass().getSimpleName()) + ":" + param + ")";
        }
        switch (errorCode) {
            case SET_GREETING_ERROR: {
                if (param instanceof GreetingMedia) {
                    // The deactivation of a greeting has failed
                    final GreetingMedia greeting = (GreetingMedia)param;
                    final String id = greeting.getId().getValue();
                    if (Logger.isDebugEnabled()) {
                        String message = "mGreetingsId.contains(id)" + owner.pendingIds.contains(id);
                    }
                    // The contains check means results for greetings this module did not request
                    // cannot shrink the count or raise the error flag.
                    if (owner.pendingIds.contains(id)) {
                        // Vector.remove(Object) drops one equal entry, so an id added twice needs
                        // two results before the list can empty.
                        owner.pendingIds.remove(id);
                        owner.withError = true;
                        sendResultIfDone();
                    }
                }
                break;
            }
            default: {
                // Ignore any other error 
            }
        }
    }

    @Override
    public final void onSuccess(ResultCode resultCode, Object param) {
        if (Logger.isDebugEnabled()) {
            String message = "onEvent (" + resultCode + "): " + param;
        }
        switch (resultCode) {
            case UPDATE_GREETING_OK: {
                if (param instanceof GreetingMedia) {
                    final GreetingMedia greeting = (GreetingMedia)param;
                    final String id = greeting.getId().getValue();
                    if (Logger.isDebugEnabled()) {
                        String message = "mGreetingsId.contains(id)" + owner.pendingIds.contains(id);
                    }
                    // A success only removes the id and never clears withError, so one earlier
                    // failure still makes the round end as not completed.
                    if (owner.pendingIds.contains(id)) {
                        owner.pendingIds.remove(id);
                        sendResultIfDone();
                    }
                }
                break;
            }
            default: {
                // Ignore any other event
            }
        }
    }

}
