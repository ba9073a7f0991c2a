/*
 * Turns request results into session log entries through SessionLogger.addElement. Both callbacks
 * pass into dispatchResult. It sets status to success or failure, chooses the parameter text, maps
 * the request type to an event name, and skips logging for types without a name. Whether the entry
 * is actually recorded depends on SessionLogger finding the required application subclass and its
 * listener.
 */
package com.welvelia.android.sbtvvm;

import com.welvelia.android.common.SFRApplication;
import com.welvelia.vvm.credentials.FailureReason;
import com.welvelia.vvm.credentials.RequestListener;
import com.welvelia.vvm.credentials.RequestType;

public class VvmResultListener implements RequestListener
{
    /** LOG */
    protected static final String TAG = "[VVM " + VvmResultListener.class.getSimpleName() + "]";

    private SFRApplication application = null;

    public VvmResultListener(SFRApplication application)
    {
        this.application = application;
    }

    /**
     * error is read only when success is false, so the null passed by onRequestCompleted is never
     * switched on.
     */
    private void dispatchResult(boolean success, RequestType requestType,
                                FailureReason error, String resource)
    {
        String event = null;
        String status = "success";
        String params = resource;
        if (!success)
        {
            status = "failure";
            // On failure, params becomes the reason's name, so the three literals match their
            // constants. OTHERS keeps the resource instead.
            switch (error)
            {
                case ERROR_TIMEOUT:
                    params = "ERROR_TIMEOUT";
                    break;
                case ERROR_GENERIC:
                    params = "ERROR_GENERIC";
                    break;
                case NO_NETWORK:
                    params = "NO_NETWORK";
                    break;
                case OTHERS:
                    // keep the resource as parameter
                    break;
                // Any reason not listed falls back to its enum name.
                default:
                    params = error.name();
                    break;
            }
        }
        
        boolean logElement = true;
        // Example: onRequestFailure(VVM_GET_MESSAGES, NO_NETWORK, "inbox") logs the event
        // "messages_load" with status "failure" and params "NO_NETWORK".
        switch (requestType)
        {
            case VVM_AUTHENTICATE:
                event = "authenticate";
                break;
            case VVM_GET_PROFILE:
                event = "greetings_get_profile";
                break;
            case VVM_UPDATE_PROFILE:
                event = "greetings_update_profile";
                break;
            case VVM_MARK_AS_READ_CALL:
                event = "message_archive";
                break;
            case VVM_UPDATE_GREETING:
                event = "greetings_update";
                break;
            case VVM_GET_MESSAGES:
                event = "messages_load";
                break;
            case VVM_DELIVER_MESSAGES:
                event = "message_deliver";
                break;
            case VVM_DELETE_MESSAGES:
                event = "messages_delete";
                break;
            case CAS_RESET_PASSWORD:
                event = "cas_reset_password";
                break;
            case VVM_GET_GREETINGS:
                event = "greetings_load";
                break;
            case VVM_INIT_NEW_GREETING:
                event = "greetings_create";
                break;
            case VVM_DELETE_GREETING:
                event = "greetings_delete";
                break;
            case VVM_GET_GREETING_SOUND:
                event = "greetings_load_sound";
                break;
            case VVM_GET_MESSAGE_BY_ID:
                event = "message_load_by_id";
                break;
            // Request types not listed above produce no log entry.
            default:
                logElement = false;
                break;
        }
        if (logElement)
        {
            // Example: onRequestCompleted(VVM_DELETE_GREETING, "g1") logs the event
            // "greetings_delete" with status "success" and params "g1".
            SessionLogger.addElement(this.application, event, status, params);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welvelia.vvm.credentials.RequestListener#onRequestFailure(com.welvelia.vvm.core.request.credentials
     * .RequestType, com.welvelia.vvm.credentials.FailureReason, java.lang.String)
     */
    @Override
    public final void onRequestFailure(RequestType requestType, FailureReason error, String resource)
    {
        this.dispatchResult(false, requestType, error, resource);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.welvelia.vvm.credentials.RequestListener#onRequestCompleted(com.welvelia.vvm.credentials.RequestType
     * , java.lang.String)
     */
    @Override
    public final void onRequestCompleted(RequestType requestType, String resource)
    {
        this.dispatchResult(true, requestType, null, resource);
    }

}
