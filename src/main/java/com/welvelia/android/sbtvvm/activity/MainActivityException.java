/*
 * Checked exception that holds a reference to the main activity and carries no message or cause.
 */
package com.welvelia.android.sbtvvm.activity;

public final class MainActivityException extends Exception {
    final SFRVVMMain activity;

    public MainActivityException(SFRVVMMain activity) {
        this.activity = activity;
    }
}
