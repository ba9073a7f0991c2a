package com.welvelia.android.contacts.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilitaire de verbose dans les logs
 */
public final class DebugLog {

    /**
     * Log.ASSERT is above Log.DEBUG, so isDebugEnabled() returns false until level is lowered.
     */
    public static int level = Log.ASSERT; // Desactivation de tous les logs

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private static final Date date = null;

    public static final StringBuffer buffer = new StringBuffer();
    public static final StringBuffer auxBuffer = new StringBuffer();

    /**
     * Empty body, so every guarded flush() call has no effect.
     */
    public static void flush() {
    }

    public static void reset() {
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

}
