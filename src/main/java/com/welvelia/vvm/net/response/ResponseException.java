/*
 * Checked exception that carries only a message, handed to Exception.
 */
package com.welvelia.vvm.net.response;

public final class ResponseException extends Exception {

    public ResponseException(final String errorMsg) {
        super(errorMsg);
    }
}
