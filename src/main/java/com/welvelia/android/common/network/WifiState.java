package com.welvelia.android.common.network;

/**
 * Outcome of {@link NetworkUtils#disconnectWifi(android.content.Context)}.
 */
public enum WifiState {
    /** Wi-Fi was already off: nothing was done. */
    ALREADY_DISCONNECT,
    /** Wi-Fi was on and has been switched off. */
    DISCONNECTED,
    /** Wi-Fi is on and the manager refused to switch it off. */
    UNABLE_TO_DISCONNECT,
    /** The Wi-Fi service failed. */
    EXCEPTION
}
