/*
 * Starts PedoMainActivity under Robolectric and checks what appears with no watch present: three
 * pages with default numbers, the settings screen and MainService started, and five broadcast
 * receivers registered. Further tests switch tabs, empty the tables through the me tab's buttons,
 * send a minute tick to test the change of day, and press back to check that the receivers are
 * removed.
 */
package com.zentetor.pedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.createbest.a119.isport.R;
import com.jalrarel.service.MainService;
import com.zentetor.pedometer.HeartRecord;
import com.zentetor.pedometer.StepRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The start, the tabs, the me tab's data buttons, the day change and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTest {

	private static PedoMainActivity start() {
		return Robolectric.buildActivity(PedoMainActivity.class).setup().get();
	}

	/**
	 * Searches every receiver registered on the application for an intent filter with the action;
	 * the activity's registrations show up here, as these tests rely on.
	 */
	private static boolean registered(String action) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction(action)) return true;
		}
		return false;
	}

	private static int color(ImageView icon) {
		// Samples the pixel at (20, 20) of the icon's bitmap, enough to tell the selected and
		// unselected images apart. The icon must hold a BitmapDrawable at least 21 pixels each
		// way.
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(20, 20);
	}

	@Test
	public void startShowsThreePagesAndStartsServiceAndReceivers() {
		PedoMainActivity activity = start();
		assertEquals(3, activity.viewPager.getAdapter().getCount());
		// With nothing saved in Usersetting, the goal shows 7000 and the finished share 0.00%. The
		// me tab then shows a score of 59 with the normal-weight tip.
		assertEquals("7000", text(activity.pedoPage, R.id.pedo_get_num));
		assertEquals("0.00%", text(activity.pedoPage, R.id.pedo_set_finish_define));
		assertEquals("0", text(activity.heartPage, R.id.heart_get_num));
		assertNotNull(activity.heartPage.findViewById(R.id.pgsBar));
		activity.findViewById(R.id.img_me).performClick();
		assertEquals("59", text(activity, R.id.tab_me_health_num_set));
		assertEquals("Your weight is normal. Keep it up.", text(activity, R.id.tab_me_health_tips_set));

		// Nothing is saved yet, so the first start opens UserSettingActivity, and MainService is
		// started alongside it.
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());
		// The two sync actions, the two mtk actions and the minute tick must each have a receiver.
		for (String action : new String[] {"pedo_sync", "heart_sync", "mtk_testapp", "mtk_testfile", Intent.ACTION_TIME_TICK}) {
			assertTrue(action, registered(action));
		}
	}

	@Test
	public void tabsSwitchPagesIconsAndIndicatorButNotBySwiping() {
		Context app = RuntimeEnvironment.getApplication();
		PedoMainActivity activity = start();
		int pedoDown = color(activity.pedoTabIcon);
		activity.heartTabIcon.performClick();
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertNotSame(pedoDown, color(activity.pedoTabIcon));
		// 0xFFE53935 is the exact pixel expected on the selected heart icon.
		assertEquals(0xFFE53935, color(activity.heartTabIcon));
		assertNotNull(activity.tabIndicator.getAnimation());
		// The pager refuses the drag because swiping is turned off, so only the tab icons change
		// pages.
		assertFalse(activity.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// A goal saved in the meantime shows as soon as the step tab is clicked, with no pause or
		// resume.
		saveGoal(app, 9000);
		activity.pedoTabIcon.performClick();
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertEquals(pedoDown, color(activity.pedoTabIcon));
		assertEquals("9000", text(activity.pedoPage, R.id.pedo_get_num));
	}

	private static void saveGoal(Context app, int steps) {
		// Writes the same keys UserSettingActivity saves for an own goal, with user marking the
		// settings as present.
		app.getSharedPreferences("Usersetting", Context.MODE_PRIVATE).edit().putBoolean("user", true)
				.putBoolean("few", false).putBoolean("custom", true).putInt("steps", steps).commit();
	}

	@Test
	public void clearDataAndDeleteTableEmptyTheTables() {
		PedoMainActivity activity = start();
		StepRecord step = new StepRecord(2026, 12, 14, 9, 0, 0, 51, 500, 500);
		HeartRecord heart = new HeartRecord(2026, 12, 14, 9, 0, 0, 80);
		activity.pedoDatabase.insertStepRecord(step);
		activity.pedoDatabase.insertHeartRecord(heart);
		Object oldPage = activity.pedoPage;
		activity.ClickClearData(null);
		// Clearing data empties both tables and builds a new step page, so the old view object is
		// replaced.
		assertTrue(activity.pedoDatabase.isUserTableEmpty());
		assertTrue(activity.pedoDatabase.isHeartTableEmpty());
		assertNotSame(oldPage, activity.pedoPage);
		assertEquals("Data cleared", ShadowToast.getTextOfLatestToast());

		activity.pedoDatabase.insertStepRecord(step);
		activity.pedoDatabase.insertHeartRecord(heart);
		// Deleting the step table leaves the heart table, which has its own button.
		activity.ClickDeleteTable(null);
		assertTrue(activity.pedoDatabase.isUserTableEmpty());
		assertFalse(activity.pedoDatabase.isHeartTableEmpty());
		activity.ClickDeleteHeartTable(null);
		assertTrue(activity.pedoDatabase.isHeartTableEmpty());

		activity.ClickExitUser(null);
		// Exit asks first: only the dialog's message is checked, and nothing has closed yet.
		assertEquals("Exit the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void timeTickSetsTodaysTotalToZeroOnlyAfterTheNewestRecordsDay() {
		// the host's clock starts in 1970: set it to the day the records are from
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		PedoMainActivity activity = start();
		Calendar day = Calendar.getInstance();
		activity.pedoDatabase.insertStepRecord(new StepRecord(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DATE), 0, 0, 1, 1, 1200, 1200));
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// A record from today at 00:00:01 with 1200 steps counts in full as today's total.
		assertEquals(1200, PedoMainActivity.sumPedoNum);

		day.add(Calendar.DATE, -1);
		activity.pedoDatabase.insertStepRecord(new StepRecord(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DATE), 23, 59, 0, 1, 800, 800));
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// The record inserted last is from yesterday at 23:59:00 and the sync time shows it.
		// Because its day is before today, the total drops to 0 and the share to 0.00%.
		assertEquals(0, PedoMainActivity.sumPedoNum);
		// The sync time shows as yyyy.MM.dd HH:mm:ss with zero padding.
		assertEquals(String.format("%04d.%02d.%02d 23:59:00", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DATE)), text(activity.pedoPage, R.id.pedo_time_sync));
		assertEquals("0.00%", text(activity.pedoPage, R.id.pedo_set_finish_define));
	}

	@Test
	public void backKeyUnregistersTheSyncReceiversAndLeaves() {
		PedoMainActivity activity = start();
		// One back press, with no dialog, unregisters the sync and mtk_testapp receivers and
		// finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(registered("pedo_sync"));
		assertFalse(registered("heart_sync"));
		assertFalse(registered("mtk_testapp"));
		assertTrue(activity.isFinishing());
	}
}
