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

    /**
     * Writes the buffer at the given priority when the level allows it, then empties it.
     */
    public static void v() {
        println(Log.VERBOSE);
    }

    public static void d() {
        println(Log.DEBUG);
    }

    public static void e() {
        println(Log.ERROR);
    }

    private static void println(int priority) {
        if (level <= priority && buffer.length() > 0) {
            Log.println(priority, "contacts", buffer.toString());
        }
        buffer.setLength(0);
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

}
