/*
 * Static helpers over Android SharedPreferences. Each call opens the named preferences file in
 * MODE_PRIVATE, then either reads one typed value with a default supplied by the caller or writes
 * one typed value. Nothing is cached between calls, so a value round-trips only when the put and
 * the get use the same file name and key.
 */
package com.zentetor.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

	// 根据key得到sp中的value
	public static String getString(Context context, String spFileName,
			String key, String defValue) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		// defValue is returned when the key has never been written to this file.
		String string = spf.getString(key, defValue);
		return string;
	}

	public static void putFloat(Context context, String spFileName, String key,
			float value) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);// private只能被本应用程序进行读写.
		SharedPreferences.Editor edit = spf.edit();
		edit.putFloat(key, value);
		// commit writes to storage before it returns, which blocks the calling thread; its boolean
		// result is ignored here.
		edit.commit();
	}

	public static void putInt(Context context, String spFileName, String key,
			int value) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);// private只能被本应用程序进行读写.
		SharedPreferences.Editor edit = spf.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void putBoolean(Context context, String spFileName,
			String key, boolean value) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);// private只能被本应用程序进行读写.
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static float getFloat(Context context, String spFileName,
			String key, float defValue) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		// Reading a key that was stored under another type throws ClassCastException.
		float value = spf.getFloat(key, defValue);
		return value;
	}

	// 根据key得到sp中的value
	public static int getInt(Context context, String spFileName, String key,
			int defValue) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		int i = spf.getInt(key, defValue);
		return i;
	}

	// 根据key得到sp中的value
	public static boolean getBoolean(Context context, String spFileName,
			String key, boolean defValue) {

		SharedPreferences spf = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		boolean bool = spf.getBoolean(key, defValue);
		return bool;
	}

}
