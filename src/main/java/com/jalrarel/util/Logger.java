/*
 * Passes the tag and message unchanged to android.util.Log at info level.
 */
package com.jalrarel.util;

import android.util.Log;

/**
 * Log lines of the watch link.
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
