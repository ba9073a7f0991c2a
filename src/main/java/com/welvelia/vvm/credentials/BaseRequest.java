/*
 * Base for request classes that report a request's outcome to listeners by forwarding it to the
 * listener registry of the shared voicemail data manager.
 */
package com.welvelia.vvm.credentials;

import com.welvelia.vvm.data.cache.VoicemailDataManager;

public class BaseRequest {

    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final String logTag = "[Common " + BaseRequest.class.getSimpleName() + "]";

    // =============================================================================================
    // Attributes
    // =============================================================================================

    protected VoicemailDataManager serviceContext;

    // =============================================================================================
    // Constructor
    // =============================================================================================

    protected BaseRequest(final VoicemailDataManager serviceContext) {
        // Every report call uses this context, so a null context makes reportFailure and
        // reportCompleted throw NullPointerException.
        this.serviceContext = serviceContext;
    }

    // =============================================================================================
    // Protected methods
    // =============================================================================================

    protected final void reportFailure(final RequestType requestType, final FailureReason reason, final String responseBody) {
        // Subclasses pass the request's type so listeners can tell which request failed; the
        // reason and raw response body pass through unchanged.
        this.serviceContext.getListenerRegistry().fireRequestFailure(requestType, reason, responseBody);
    }

    /**
     * Success counterpart of reportFailure, carrying only the request type and the response body.
     */
    protected final void reportCompleted(final RequestType requestType, final String responseBody) {
        this.serviceContext.getListenerRegistry().fireRequestCompleted(requestType, responseBody);
    }
}
