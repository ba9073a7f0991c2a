/*
 * Checked exception holding a SyncErrorType and its own message; getMessage returns that field,
 * because the Exception constructor receives no message.
 */
package com.welvelia.vvm.data.cache;

public class SyncException extends Exception {

    protected SyncErrorType errorType;

    protected String message;

    /**
     * @param message
     *            Process error message
     */
    public SyncException(final SyncErrorType errorType, final String message) {
        this.errorType = errorType;
        this.message = message;
    }

    /** @inheritDoc */
    @Override
    public String getMessage() {
        return message;
    }
}
