package com.welvelia.android.api_compatibility.settings;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdCompat {
    /**
     * The ANDROID_ID secure setting; null when the device has none.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
