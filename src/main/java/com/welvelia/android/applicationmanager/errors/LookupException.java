/*
 * Checked exception that carries only a message, passed unchanged to Exception's constructor.
 */
package com.welvelia.android.applicationmanager.errors;

public final class LookupException extends Exception {

    public LookupException(final String s) {
        super(s);
    }
}
