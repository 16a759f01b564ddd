/*
 * Each method passes the tag and message straight to android.util.Log, with no filtering or
 * formatting of its own.
 */
package com.jalrarel.util;

import android.util.Log;

/**
 * Log lines of the pedometer screens, receivers, handlers and timers: d and debug at debug level,
 * i at info level.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
