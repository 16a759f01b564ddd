/*
 * Starts the activity through Robolectric with the watch bonded first, so the app finds it at
 * start-up, and attached afterwards, since attach waits for the socket the app opens. It then
 * drains the main looper, prints the text of every view on screen and draws the decor view into a
 * PNG under target.
 */
package com.zentetor.pedo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarel.btconnection.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Bluetooth on and the watch stand-in bonded, prints the
 * visible text of the screen and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WatchStandIn watch = new WatchStandIn(false, 4);
		watch.bond();
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		watch.attach(activity.btConnection);
		// Runs the tasks queued on the main thread, so the printout and screenshot show the screen
		// after them.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		printText(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}

	private static void printText(View view) {
		// A hidden view, or one with no part inside the window, returns before the child loop, so
		// its whole subtree is skipped.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
