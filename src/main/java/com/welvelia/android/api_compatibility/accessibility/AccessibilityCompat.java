/*
 * Passes accessibility calls on to AccessibilityImpl only when ApiLevel reports API level 4 or
 * above. Below that level, sendEvent and setDescription do nothing and isEnabled reports false, so
 * callers need no level check of their own.
 */
package com.welvelia.android.api_compatibility.accessibility;

import android.content.Context;
import android.view.View;

import com.welvelia.android.api_compatibility.ApiLevel;

public class AccessibilityCompat {
    public static void sendEvent(View view, int eventType) {
        if (ApiLevel.atLeastApi4) {
            AccessibilityImpl.sendEvent(view, eventType);
        }
    }

    public static void setDescription(View view, CharSequence contentDescription) {
        if (ApiLevel.atLeastApi4) {
            AccessibilityImpl.setDescription(view, contentDescription);
        }
    }

    public static boolean isEnabled(Context context) {
        return ApiLevel.atLeastApi4 ? AccessibilityImpl.isEnabled2(context) : false;
    }
}
