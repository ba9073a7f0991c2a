package com.welvelia.android.api_compatibility.accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * Calls platform methods with no level check; AccessibilityCompat guards every call to it with an
 * API 4 check.
 */
public class AccessibilityImpl {
    public static void sendEvent(View view, int eventType) {
        view.sendAccessibilityEvent(eventType);
    }

    /**
     * Définition de la description du composant view pour Talkback
     *
     * @param contentDescription la description
     */
    public static void setDescription(View view, CharSequence contentDescription) {
        view.setContentDescription(contentDescription);
    }

    /**
     * Détection si l'accessibilité est activée
     *
     * @param context le contexte
     * @return true si l'accessibilité est activée
     */
    public static boolean isEnabled2(Context context) {
        // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE.
        AccessibilityManager accessibilitymanager = (AccessibilityManager) context.getSystemService("accessibility");
        return accessibilitymanager.isEnabled();
    }
}
