/*
 * Thrown when a saved identifier no longer matches the live value.
 */
package com.welvelia.android.identity;

public final class IdentityException extends Exception {
    public IdentityException() {
    }

    public IdentityException(final String s) {
        super(s);
    }
}
