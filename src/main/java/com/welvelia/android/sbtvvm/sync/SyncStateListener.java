/*
 * Handles profile update results for NotificationModule. A successful update sets shouldShowPopup,
 * and so does a profile error that has used up its retries, which clears it instead; both cases
 * then call notifyWaiters on the module. A profile error is retried through the module's VVM
 * service while pollCount is below 2. Other codes change nothing.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.ResultCode;

/**
 * Listener for sync process events.
 */
final class SyncStateListener extends NoOpListener {

    /**
     * Module whose pollCount, shouldShowPopup, userLine and vvmService this listener reads and
     * updates.
     */
    final NotificationModule owner;

    /**
     * Constructor.
     *
     * @param module the {@link NotificationModule} parent instance.
     */
    SyncStateListener(NotificationModule module) {
        owner = module;
    }

    @Override
    public final void onError3(ErrorCode code, String error, Object context) {
        if (Logger.isErrorEnabled()) {
            String tag = NotificationModule.TAG;
            String message = "onError (" + code + ", " + error + ", " + context + "): ";
        }
        switch (code) {
            default:
                break;

            case SET_PROFILE_ERROR:
                // Example: pollCount 0 retries and becomes 1, 1 retries and becomes 2, and the
                // third failure gives up.
                if (owner.pollCount < 2) {
                    if (Logger.isErrorEnabled()) {
                        String tag = NotificationModule.TAG;
                    }
                    // Retry the profile update a limited number of times
                    owner.vvmService.getProfile().setProfile(owner.userLine);
                    owner.pollCount++;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String tag = NotificationModule.TAG;
                    }
                    // The flag is cleared before notifyWaiters, so whatever it wakes already sees
                    // the final decision.
                    owner.shouldShowPopup = false;
                    owner.notifyWaiters();
                }
                break;
        }
    }

    @Override
    public final void onSuccess(ResultCode code, Object context) {
        if (Logger.isDebugEnabled()) {
            String tag = NotificationModule.TAG;
            String message = "onEvent (" + code + "): " + context;
        }
        switch (code) {
            default:
                break;
            case SET_PROFILE_OK:
                // Set before notifyWaiters for the same reason as on the error path.
                owner.shouldShowPopup = true;
                owner.notifyWaiters();
                break;
        }
    }
}
