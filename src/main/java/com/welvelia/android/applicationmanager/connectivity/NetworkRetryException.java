package com.welvelia.android.applicationmanager.connectivity;

/**
 * Signaler une exception lors de la sollicitation du réseau
 *
 */
public final class NetworkRetryException extends Exception {

    /**
     * Thrown when no active network is found after the retries.
     */
    public NetworkRetryException(String message) {
        super(message);
    }
}
