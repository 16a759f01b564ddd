package com.common.update.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and loads the update check's values in a named preferences file.
 */
public class SettingsStore {

	public static void save(Context context, String fileName, String key, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void save(Context context, String fileName, String key, boolean value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static String load(Context context, String fileName, String key, String defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static boolean load(Context context, String fileName, String key, boolean defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
}
