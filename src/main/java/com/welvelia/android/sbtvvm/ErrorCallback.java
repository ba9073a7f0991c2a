package com.welvelia.android.sbtvvm;

public interface ErrorCallback {
    /**
     * Receives one AuthError value per call.
     */
    public void onError2(final AuthError result);
}
