/*
 * Checked exception pairing a short message with the underlying failure cause.
 */
package com.welvelia.vvm.credentials;

/**
 * Exception for request
 */
public class RequestException extends Exception {

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
