/*
 * Checked exception that carries a message and, optionally, a cause, both passed straight to
 * Exception.
 */
package com.welvelia.vvm.net.response;

public final class ResponseException2
extends Exception {

    public ResponseException2(String msg) {
        super(msg);
    }

    public ResponseException2(String msg, Throwable cause) {
        super(msg, cause);
    }

}
