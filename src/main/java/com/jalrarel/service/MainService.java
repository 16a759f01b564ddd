/*
 * A static field flags whether an instance exists; onCreate sets it and onDestroy clears it.
 * onBind returns null, so the service can be started but not bound.
 */
package com.jalrarel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that PedoMainActivity starts; isRunning() is true while it lives.
 */
public class MainService extends Service {
	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
