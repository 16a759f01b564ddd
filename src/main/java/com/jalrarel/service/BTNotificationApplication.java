/*
 * Stores the Application object in a static field during onCreate, so getInstance() returns null
 * when called before the application has been created.
 */
package com.jalrarel.service;

import android.app.Application;

/**
 * The application named in the manifest. It keeps itself in a static field, which
 * PedoMainActivity reads when its class loads.
 */
public class BTNotificationApplication extends Application {
	private static BTNotificationApplication instance;

	public static BTNotificationApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
