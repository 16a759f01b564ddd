/*
 * Base class of the Robolectric test classes. An @After hook cancels the running
 * PedoMainActivity's timer, and static helpers send watch broadcasts, wait for other threads, and
 * read texts and charts from the view tree.
 */
package com.zentetor.pedo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the app's tests share. The app cancels its connect timer only when the activity is
 * destroyed, so each test stops the timer of the activity it started, before the next test in the
 * same JVM begins.
 */
abstract class AppTest {

	@After
	public void stopTimer() {
		if (PedoMainActivity.instance != null) {
			PedoMainActivity.instance.timer.cancel();
		}
	}

	/** Runs the paused main looper until a condition holds that other threads bring about. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of 20 ms, about ten seconds. Idling the main looper each round
		// runs whatever other threads posted, and the assertion fails if the condition never
		// holds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Sends what the watch link broadcasts for one message of the watch. */
	static void broadcast(String action, String message) throws Exception {
		// Same shape as BluetoothManager's broadcast: the receiver field is the action and the
		// whole line goes in EXTRA_DATA as UTF-8. Idling afterwards lets the registered receivers
		// run before this method returns.
		Intent intent = new Intent(action);
		intent.putExtra("EXTRA_DATA", message.getBytes("UTF-8"));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static ChartView chart(View page, int containerId) {
		// Expects the ChartView as the container's first child; any other view there throws
		// ClassCastException.
		return (ChartView) ((ViewGroup) page.findViewById(containerId)).getChildAt(0);
	}
}
