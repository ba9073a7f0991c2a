/*
 * Returns the running platform's API level, read from Build.VERSION.SDK_INT.
 */
package com.welvelia.android.api_compatibility;

import android.os.Build;

final class SdkLevelReader {
    public static int readSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
