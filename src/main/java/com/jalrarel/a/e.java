package com.jalrarel.a;

import android.util.Log;

/**
 * Log lines of the receivers, handlers and timers.
 */
public class e {

	public static void b(String tag, String msg) {
		Log.d(tag, msg);
	}
}
