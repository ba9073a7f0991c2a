/*
 * Single callback through which an AuthError value is reported.
 */
package com.welvelia.android.sbtvvm;

public interface ErrorCallback {
    public void onAgsError(final AuthError result);
}
