/*
 * Sets the target package on an intent by calling Intent.setPackage directly, with no API level
 * check.
 */
package com.welvelia.android.api_compatibility.intent;

import android.content.Intent;

public class IntentCompat {
    public static void setPackage(Intent intent, String packageName) {
        intent.setPackage(packageName);
    }
}
