/*
 * Feeds the outcomes of greeting-list synchronisation into GreetingsSyncModule. It writes the
 * module's greetings, greetingsSynced, greetingsError and errorMessage fields directly and then
 * calls notifyWaiters. Each handled callback sets the fields first and notifies last, so the
 * module sees the new values by the time it is notified.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.ResultCode;

final class GreetingsSyncListener extends NoOpListener {
    final GreetingsSyncModule owner;

    GreetingsSyncListener(GreetingsSyncModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess( ResultCode result, Object object) {
        switch (result) {
            case GREETING_SYNCHRONISATION_OK:
                this.owner.greetingsSynced = true;
                this.owner.notifyWaiters();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStatusChanged( GreetingListSource greetingsSource) {
        if (Logger.isDebugEnabled()) {
            String str = GreetingsSyncModule.TAG;
            String str2 = "onGreetingsSynchronization(new size=" + greetingsSource.getSecondaryGreetings().length + ")";
        }
        if (Logger.isDebugEnabled()) {
            String str3 = GreetingsSyncModule.TAG;
            if (greetingsSource.getDefaultGreetings() != null) {
                String str4 = "(getUpdateSoundGreetings size=" + greetingsSource.getDefaultGreetings().length + ")";
            }
        }
        this.owner.greetings = greetingsSource;
        this.owner.greetingsSynced = true;
        this.owner.notifyWaiters();
    }

    @Override
    public final void onError3( ErrorCode code, String errorMessage, Object object) {
        if (Logger.isDebugEnabled()) {
            String str = GreetingsSyncModule.TAG;
            new StringBuilder("onError(").append(code).append(", ").append(errorMessage).append(", ").append(object == null ? "NULL" : object.getClass().getSimpleName()).append(":").append(object).append(")").toString();
        }
        switch (code) {
            case GET_GREETINGS_ERROR:
                this.owner.greetingsError = true;
                this.owner.errorMessage = errorMessage;
                this.owner.greetingsSynced = false;
                this.owner.notifyWaiters();
                break;
            default:
                break;
        }
    }
}
