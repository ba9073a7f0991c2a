/*
 * Restricts an intent to one package only on API level 4 and above. Below that level the intent is
 * left unchanged and is not limited to any package.
 */
package com.welvelia.android.api_compatibility.intent;

import android.content.Intent;

import com.welvelia.android.api_compatibility.ApiLevel;

public class IntentCompatGuarded {
    public static void setPackage(Intent intent, String packageName) {
        if (ApiLevel.atLeastApi4) {
            IntentCompat.setPackage(intent, packageName);
        }
    }
}
