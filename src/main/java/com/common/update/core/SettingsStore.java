/*
 * Each call opens one named private preferences file. The string save writes through its own
 * editor, while the boolean save and both loads pass the same file name, key and value to SpUtils.
 */
package com.common.update.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentetor.pedometer.SpUtils;

/**
 * Saves and loads the update check's values in a named preferences file, through SpUtils where it
 * has the call.
 */
public class SettingsStore {

	public static void save(Context context, String fileName, String key, String value) {
		// commit() writes synchronously and returns once the value is stored, so a load right
		// after it sees the new value.
		SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void save(Context context, String fileName, String key, boolean value) {
		SpUtils.putBoolean(context, fileName, key, value);
	}

	public static String load(Context context, String fileName, String key, String defValue) {
		return SpUtils.getString(context, fileName, key, defValue);
	}

	public static boolean load(Context context, String fileName, String key, boolean defValue) {
		return SpUtils.getBoolean(context, fileName, key, defValue);
	}
}
