package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.vvm.data.cache.SyncErrorType;
import com.welvelia.vvm.data.cache.SyncException;

/**
 * Greeting screen exceptions.
 *
 */
public final class InvalidEntriesException extends SyncException {
    /**
     * Constructor.
     * 
     * @param message the detail message.
     */
    public InvalidEntriesException(String message) {
        // Always tagged INVALID_ENTRIES_EXCEPTION, so sync error handlers can tell it apart by
        // type.
        super(SyncErrorType.INVALID_ENTRIES_EXCEPTION, message);
    }
}
