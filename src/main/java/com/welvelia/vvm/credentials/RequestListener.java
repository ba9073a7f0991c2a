/*
 * Callback contract through which request outcomes reach observers, with one method for failure
 * and one for completion.
 */
package com.welvelia.vvm.credentials;

import java.util.EventListener;

public interface RequestListener extends EventListener {

    void onRequestFailure(RequestType requestType, FailureReason reason, String responseBody);

    void onRequestCompleted(RequestType requestType, String responseBody);

}
