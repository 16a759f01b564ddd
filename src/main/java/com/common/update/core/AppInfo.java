/*
 * Reads the running app's version code and package name from the Context's PackageManager. A
 * lookup that fails returns 0, so it compares as older than any positive version code.
 */
package com.common.update.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The running app's version code and package name, compared with the update config.
 */
public class AppInfo {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
