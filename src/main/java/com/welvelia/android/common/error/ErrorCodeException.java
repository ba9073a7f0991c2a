package com.welvelia.android.common.error;

/**
 * Exception carrying an error code.
 */
public class ErrorCodeException extends Exception {
    
    /**
     * Error code stored with this exception.
     */
    public final int code;
    
    /**
     * Construct an ErrorCodeException with an end-user message and the default error code.
     * @param aMessage end-user message
     */
    public ErrorCodeException(final String aMessage) {
        // No cause is attached; only the message reaches Exception.
        super(aMessage, null);
        // Only this constructor exists, so every instance carries code -200.
        this.code = -200;
    }
    
    @Override
    public String toString() {
        return "";
    }
    
}
