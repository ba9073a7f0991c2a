/*
 * Serves as the uncaught exception handler for the main activity. On a crash it records a
 * shortened stack trace in the session log and then passes the error to the activity's
 * handleError. The constructor stores the previous default handler on the activity, where
 * ProcessExitListener later puts it back.
 */
package com.welvelia.android.sbtvvm.activity;

import android.util.Log;

import com.welvelia.android.sbtvvm.SessionLogger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final SFRVVMMain activity;

    public CrashHandler(SFRVVMMain activity) {
        this.activity = activity;
        this.activity.mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    // Abbreviates common package and exception names and caps the trace at 300 characters
    private static String shortenStackTrace(Throwable error) {
        String stackTraceString = Log.getStackTraceString(error);
        try {
            // Order matters here: specific exception names are replaced before the generic
            // "Exception" rule, so java.lang.NullPointerException becomes NPE rather than
            // java.lang.NullPointerE. The patterns are regular expressions, so each dot matches
            // any character.
            String shortened = stackTraceString.replaceAll("com.welvelia.android", "S").replaceAll("vvm", "M").replaceAll("android.view", "V").replaceAll("android.widget", "W").replaceAll("android.database.sqlite", "D").replaceAll("android.app.ActivityThread", "T").replaceAll("java.lang.reflect.Method", "R").replaceAll("com.android.internal.os.ZygoteInit", "Z").replaceAll("android.os", "O").replaceAll("java.lang.NullPointerException", "NPE").replaceAll("java.lang.IndexOutOfBoundsException", "IOOBE").replaceAll("java.lang.OutOfMemoryError", "OOME").replaceAll("Exception", "E").replaceAll("caused by", "C");
            // For example, an abbreviated trace of 900 characters is cut to its first 300; a
            // shorter trace is returned whole.
            if (shortened.length() <= 300) {
                return shortened;
            }
            return shortened.substring(0, 300);
        } catch (Exception unused) {
            return error.toString();
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        SessionLogger.addErrorElement(this.activity.getSfrApplication(), "uncaught_exception", shortenStackTrace(error));
        this.activity.handleError(error);
    }
}
