package com.welvelia.android.api_compatibility.prefs;

import android.content.SharedPreferences;

import com.welvelia.android.api_compatibility.ApiLevel;

public class PrefsCompat {
    /**
     * Writes the editor's changes in the background from API 9, and synchronously below it.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (ApiLevel.atLeastApi9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
