/*
 * Asks the package manager whether the device declares the telephony feature; DeviceCompat and
 * NetworkUtils use the answer to decide whether radio checks apply.
 */
package com.welvelia.android.api_compatibility.telephony;

import android.content.Context;
import android.content.pm.PackageManager;

public class TelephonyCompat {
    /**
     * Whether the device has a telephony radio.
     */
    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
