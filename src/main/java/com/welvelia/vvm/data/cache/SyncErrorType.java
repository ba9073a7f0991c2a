/*
 * Kinds of synchronisation failure that a SyncException can carry.
 */
package com.welvelia.vvm.data.cache;

public enum SyncErrorType {

    UNKNOWN_EXCEPTION,
    CONNECTION_EXCEPTION,
    NOT_AVAILABLE_MEDIA_EXCEPTION,
    INVALID_ENTRIES_EXCEPTION,
    SECRET_CODE_EXCEPTION;
}
