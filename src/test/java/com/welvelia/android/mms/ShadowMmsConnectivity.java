package com.welvelia.android.mms;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The device, the host's part for the start and every test alike (robolectric.properties names it):
 * its MMS network feature is already up, as on the phones the app was made for (the platform
 * refuses the legacy routing call to apps targeting API 23 and above).
 */
@Implements(ConnectivityManager.class)
public class ShadowMmsConnectivity extends ShadowConnectivityManager {

    @Implementation
    protected int startUsingNetworkFeature(int networkType, String feature) {
        return 0;
    }

    @Implementation
    protected int stopUsingNetworkFeature(int networkType, String feature) {
        return 1;
    }
}
