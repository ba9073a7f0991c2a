package com.welvelia.android.applicationmanager.connectivity.device;

import android.os.Build;

/**
 * Name and system version of this device, as matched against the server's device rules.
 */
public final class DeviceInfo {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
