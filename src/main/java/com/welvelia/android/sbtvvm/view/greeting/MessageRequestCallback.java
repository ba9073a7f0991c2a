package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.InboxView;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.credentials.FailureReason;
import com.welvelia.vvm.credentials.RequestListener;
import com.welvelia.vvm.credentials.RequestType;

/**
 * A request callback switching the inbox to roaming mode when messages cannot be fetched.
 *
 */
public class MessageRequestCallback implements RequestListener {
	/**
	 * The enclosing display.
	 */
	final VoicemailScreen screen;
	
    /**
     * The tag to use in your logger.
     */
    protected final String logTag;
    
    /**
     * Constructor.
     * 
     * @param screen the enclosing display.
     */
    public MessageRequestCallback(VoicemailScreen screen) {
    	this.screen = screen;
        // The tag is built per instance from the simple class name.
        this.logTag = "[VVM " + MessageRequestCallback.class.getSimpleName() + "]";
    }
    
    /* (non-Javadoc)
     * @see com.welvelia.vvm.credentials.RequestListener#onRequestFailure(com.welvelia.vvm.credentials.RequestType, com.welvelia.vvm.credentials.FailureReason, java.lang.String)
     */
    @Override
    public final void onRequestFailure(RequestType requestType,
            FailureReason failureReason, String body) {
        
        // Only message fetch failures are handled; other request types are ignored. requestType
        // and failureReason must be non-null, since equals is called on them.
        if (requestType.equals(RequestType.VVM_GET_MESSAGES)) {
            
            if (failureReason.equals(FailureReason.NO_NETWORK)) {
                // Only NO_NETWORK switches the inbox. Other failure reasons for this request are
                // neither logged nor acted on.
                if (Logger.isErrorEnabled()) {
                    Logger.e(logTag, "onRequestFailure (" + requestType + ", " + failureReason + ", " + body + ") ");
                }
                
                // No network: switch the inbox to roaming mode.
                if (screen.view == null) {
                    // The inbox view has not been created yet, so the roaming switch is skipped
                    // and only a warning is logged.
                    if (Logger.isWarnEnabled()) {
                        Logger.w(VoicemailScreen.logTag, "get message failed, inbox view is null");
                    }
                } else {
                    ((InboxView) screen.view).setRoamingMode2(true);
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.welvelia.vvm.credentials.RequestListener#onRequestCompleted(com.welvelia.vvm.credentials.RequestType, java.lang.String)
     */
    @Override
    public final void onRequestCompleted(RequestType requestType, String body) {
        // Success needs no action beyond verbose logging.
        if (Logger.isVerboseEnabled()) {
            Logger.v(logTag, "onRequestCompleted");
        }
    }
}
