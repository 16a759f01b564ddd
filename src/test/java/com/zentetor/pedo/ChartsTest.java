/*
 * Drives PedoMainActivity with sync broadcasts, then reads the ChartView's dateSteps map after
 * each view change, paging button and swipe. A step record is
 * year/month/day/hour/minute/second/steps, each part followed by a slash. The step chart groups
 * records by hour, day of week or day of month, and the heart chart shows 30 records a page. The
 * file also checks the two isLaterThan comparisons and the me tab's score and tip.
 */
package com.zentetor.pedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.createbest.a119.isport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The step and heart charts on records synced from the watch, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest extends AppTest {

	/**
	 * Down, one move and up all carry the same time. As the assertions below show, a swipe from 10
	 * to 200 moves to newer data and one from 200 to 10 to older data.
	 */
	private static void swipe(View chart, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	/**
	 * Type 0 is day, 1 is week and 2 is month. The popup must be open before the choice and closed
	 * after it.
	 */
	private static void pickDetail(PedoMainActivity activity, int type) {
		activity.ClickDetailType(activity.findViewById(R.id.pedo_btn_detail));
		assertTrue(activity.detailPopup.isShowing());
		if (type == 0) activity.ClickPedoDay(null);
		if (type == 1) activity.ClickPedoWeek(null);
		if (type == 2) activity.ClickPedoMonth(null);
		assertFalse(activity.detailPopup.isShowing());
	}

	@Test
	public void stepChartsShowDaysWeeksAndMonthsAndStepThroughThem() throws Exception {
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		activity.ClickDetail(null);
		// Before any sync the tables are empty, so the detail button shows the no-data dialog
		// instead of a chart.
		assertEquals("No data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		broadcast("pedo_sync", "bnsrv_pedo pedo_sync 3 4 2026/11/30/8/0/0/1000/2026/12/13/8/0/0/200/"
				+ "2026/12/14/9/0/0/500/2026/12/14/9/30/0/300/");
		ChartView chart = chart(activity.pedoPage, R.id.PedoContainer);
		// The day view opens on 14 Dec, where hour 9 holds 500 + 300 = 800.
		assertEquals(800, chart.dateSteps.get(9));

		activity.ClickDetailType(activity.findViewById(R.id.pedo_btn_detail));
		long t = SystemClock.uptimeMillis();
		activity.pedoPage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A touch on the page closes the popup and drops it, as the null shows.
		assertNull(activity.detailPopup);
		pickDetail(activity, 1);
		// 14 Dec 2026 is a Monday in week 51. Key 1 holds Sunday the 13th (200) and key 2 holds
		// the 14th (800).
		assertEquals("2026 -- 51", text(activity, R.id.pedo_history_view));
		assertEquals(200, chart.dateSteps.get(1));
		assertEquals(800, chart.dateSteps.get(2));
		activity.ClickPedoLeft(null);
		assertEquals("2026 -- 50", text(activity, R.id.pedo_history_view));
		// A week with no records still has its day keys, set to 0 rather than missing.
		assertEquals(0, chart.dateSteps.get(2));
		swipe(chart, 10, 200);
		assertEquals("2026 -- 51", text(activity, R.id.pedo_history_view));

		pickDetail(activity, 2);
		assertEquals("2026.12", text(activity, R.id.pedo_history_view));
		assertEquals(200, chart.dateSteps.get(13));
		assertEquals(800, chart.dateSteps.get(14));
		swipe(chart, 200, 10);
		assertEquals("2026.11", text(activity, R.id.pedo_history_view));
		// One month back is November, where the 30th's 1000 steps are keyed by day of month.
		assertEquals(1000, chart.dateSteps.get(30));

		pickDetail(activity, 0);
		activity.ClickPedoLeft(null);
		// Choosing day again opens on the 14th, so one step left lands on the 13th, whose 200
		// steps sit at hour 8.
		assertEquals("2026.12.13", text(activity, R.id.pedo_history_view));
		assertEquals(200, chart.dateSteps.get(8));

		// The map-type button flips pointStyle from 0 to 1, while the line and column buttons set
		// 0 and 1 outright.
		activity.ClickLPedoMapType(null);
		assertEquals(1, chart.pointStyle);
		activity.ClickLPedoLine(null);
		assertEquals(0, chart.pointStyle);
		activity.ClickLPedoColum(null);
		assertEquals(1, chart.pointStyle);
	}

	@Test
	public void heartChartsShowTheLatest30AndPageBy30() throws Exception {
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		activity.ClickHeartDetail(null);
		assertEquals("No data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		StringBuilder records = new StringBuilder();
		for (int i = 0; i < 75; i++) {
			// Record i is at 10:(i / 60):(i % 60) with value 50 + i, so the 75 records run from
			// 10:00:00 at 50 to 10:01:14 at 124.
			records.append("2026/12/14/10/" + i / 60 + "/" + i % 60 + "/" + (50 + i) + "/");
		}
		broadcast("heart_sync", "bnsrv_heart heart_sync 3 4 " + records);
		ChartView chart = chart(activity.heartPage, R.id.HeartContainer);

		activity.ClickHeartDetail(null);
		// The first page holds the newest 30 records, 45 to 74, with values 95 to 124.
		assertEquals(95, chart.dateSteps.get(0));
		assertEquals(124, chart.dateSteps.get(29));
		activity.ClickHeartLeft(null);
		// One page older covers records 15 to 44, starting at 65.
		assertEquals(65, chart.dateSteps.get(0));
		swipe(chart, 10, 200);
		assertEquals(95, chart.dateSteps.get(0));
		swipe(chart, 200, 10);
		assertEquals(65, chart.dateSteps.get(0));
		activity.ClickHeartLeft(null);
		// Only 15 records are older still, yet this page starts at the oldest record, value 50.
		assertEquals(50, chart.dateSteps.get(0));

		activity.ClickLHeartMapType(null);
		assertEquals(1, chart.pointStyle);
		activity.ClickHeartLine(null);
		assertEquals(0, chart.pointStyle);
		activity.ClickHeartColum(null);
		assertEquals(1, chart.pointStyle);
	}

	@Test
	public void laterThanComparesFromYearDownToSecond() throws Exception {
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		// Before any step record is stored the call answers true, even with a second time in 2000.
		assertTrue(activity.isLaterThanLastPedo(2026, 12, 14, 9, 0, 0, 2000, 1, 1, 0, 0, 0));
		broadcast("pedo_sync", "bnsrv_pedo pedo_sync 3 4 2026/12/14/9/0/0/5/");
		// With a record at 14 Dec 9:00:00 stored, only a strictly later second time gives true.
		// Equal is false and one second later is true; 30 Nov 23:59:59 is false because the month
		// is compared before the larger day and time fields.
		assertFalse(activity.isLaterThanLastPedo(2026, 12, 14, 9, 0, 0, 2026, 12, 14, 9, 0, 0));
		assertTrue(activity.isLaterThanLastPedo(2026, 12, 14, 9, 0, 0, 2026, 12, 14, 9, 0, 1));
		assertFalse(activity.isLaterThanLastPedo(2026, 12, 14, 9, 0, 0, 2026, 11, 30, 23, 59, 59));
		assertTrue(activity.isLaterThanLastPedo(2026, 12, 14, 9, 0, 0, 2027, 1, 1, 0, 0, 0));
		// The heart table is still empty, so the heart check answers true in the same way.
		assertTrue(activity.isLaterThanLastHeart(2026, 12, 14, 9, 0, 0, 2000, 1, 1, 0, 0, 0));
	}

	@Test
	public void bmiScoreAndTipFollowTheRanges() {
		ActivityController<PedoMainActivity> main = Robolectric.buildActivity(PedoMainActivity.class).setup();
		// The me tab is opened first so its score and tip are on screen, and each pause and resume
		// rereads weight and height from Usersetting.
		main.get().meTabIcon.performClick();
		// Each row is weight, height, expected score and expected tip: 50, 90 and 140 kg at 180 cm
		// give scores 41, 40 and 0, each with its own tip.
		int[][] cases = {{50, 180, 41, R.string.tab_me_health_tips2}, {90, 180, 40, R.string.tab_me_health_tips3},
				{140, 180, 0, R.string.tab_me_health_tips4}};
		for (int[] c : cases) {
			RuntimeEnvironment.getApplication().getSharedPreferences("Usersetting", 0).edit()
					.putFloat("weight", c[0]).putInt("height", c[1]).commit();
			main.pause().resume();
			assertEquals("" + c[2], text(main.get(), R.id.tab_me_health_num_set));
			assertEquals(main.get().getString(c[3]), text(main.get(), R.id.tab_me_health_tips_set));
		}
	}
}
