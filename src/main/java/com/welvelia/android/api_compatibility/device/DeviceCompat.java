package com.welvelia.android.api_compatibility.device;

import android.content.Context;
import android.os.Build;

import com.welvelia.android.api_compatibility.ApiLevel;
import com.welvelia.android.api_compatibility.telephony.TelephonyCompat;

public class DeviceCompat {
    /**
     * The hardware serial number, which Build holds from API 9; null below it.
     */
    @SuppressWarnings("deprecation")
    public static String getSerialId() {
        return ApiLevel.atLeastApi9 ? Build.SERIAL : null;
    }

    /**
     * Plane mode only matters on a device with a telephony radio.
     */
    public static boolean isPlaneModeCheckSupported(Context context) {
        return TelephonyCompat.hasTelephony(context);
    }
}
