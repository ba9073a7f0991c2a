/*
 * Gates and forwards log output for the download code. The is...Enabled checks compare one shared
 * static level against fixed thresholds. The named and one-letter methods pass the tag and message
 * straight to android.util.Log. The forwarding methods do not consult the level themselves, so any
 * gating depends on callers testing a check first.
 */
package com.welvelia.vvm.download;

import android.util.Log;

import com.welvelia.android.vvm.config.VvmConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {


	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");
	public static final StringBuffer debugBuffer = new StringBuffer();
	public static final StringBuffer logBuffer = new StringBuffer();

	/**
	 * A lower level enables more checks, since each check passes when the level is at or below its
	 * threshold. For example, level 4 enables info, warn and error but not debug or verbose.
	 */
	public static int level = VvmConfig.retryCount;

	private static final Date timestamp = null;

	public static boolean isVerboseEnabled() {
		return (level <= 2);
	}

	public static boolean isDebugEnabled() {
		return (level <= 3);
	}

	public static boolean isInfoEnabled() {
		return (level <= 4);
	}

	public static boolean isWarnEnabled() {
		return (level <= 5);
	}

	public static boolean isErrorEnabled() {
		return (level <= 6);
	}

	/**
	 * Logs an empty message under the given tag.
	 */
	public static void verbose(String tag) {
		Log.v(tag, "");
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag) {
		Log.d(tag, "");
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void w(String tag, String message, Throwable t) {
		Log.w(tag, message, t);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
