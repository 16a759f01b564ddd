/*
 * Tests the Bluetooth link and the step and heart syncs. Most tests run the activity against
 * WatchStandIn over Robolectric's socket streams; others broadcast sync messages straight to the
 * app's receivers. The start helper bonds the watch before setup, attaches it afterwards and waits
 * until the app reports the link as connected. Each test then calls a click handler and checks the
 * database, views, charts, progress rings or the commands the watch logged.
 */
package com.zentetor.pedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import com.createbest.a119.isport.R;
import com.jalrarel.btconnection.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The watch link and the step and heart syncs, with the watch stand-in bonded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchSyncTest extends AppTest {

	private PedoMainActivity start(WatchStandIn watch) throws Exception {
		watch.bond();
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		watch.attach(activity.btConnection);
		waitUntil(() -> activity.btConnection.isConnected());
		return activity;
	}

	@Test
	public void stepSyncStoresNewRecordsAndShowsThem() throws Exception {
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0. The records use today's date, so the app shows them as
		// today's.
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DATE);
		WatchStandIn watch = new WatchStandIn(false, 4);
		// Each record is year, month, day, hour, minute, second and count. The two counts, 500 and
		// 900, add up to the 1400 checked below.
		watch.steps.add(new int[] {y, m, d, 0, 30, 0, 500});
		watch.steps.add(new int[] {y, m, d, 0, 45, 0, 900});
		PedoMainActivity activity = start(watch);

		activity.ClickSyncTime(null);
		waitUntil(() -> !activity.pedoDatabase.isUserTableEmpty());
		assertEquals(1400, activity.pedoDatabase.getLatestStepRecord().getSumNum());
		// The watch reports battery 4, which is shown as 90%. Battery 5 is shown as 100% later in
		// the test.
		assertEquals("90%", text(activity, R.id.sync_battery_level));
		assertEquals("1400", text(activity, R.id.pedo_get_num_finish));
		assertEquals("20.00%", text(activity, R.id.pedo_set_finish_define));
		assertEquals("0.70", text(activity, R.id.pedo_get_distance_view));
		assertEquals(String.format("%04d.%02d.%02d 00:45:00", y, m, d), text(activity, R.id.pedo_time_sync));
		assertEquals("43.87", text(activity, R.id.pedo_get_heat_view));
		assertEquals(1400, chart(activity.pedoPage, R.id.PedoContainer).dateSteps.get(0));
		// The ring reaches 20 over time, so the test waits for it instead of asserting it at once.
		waitUntil(() -> activity.pedoProgressRing.progress == 20);

		// The second reply repeats the same records. The new battery level shows that the reply
		// arrived, and the total staying at 1400 rather than 2800 shows the records were not
		// stored twice.
		watch.battery = 5;
		activity.ClickSyncTime(null);
		waitUntil(() -> text(activity, R.id.sync_battery_level).equals("100%"));
		assertEquals(1400, activity.pedoDatabase.getLatestStepRecord().getSumNum());
		assertEquals(1400, activity.pedoDatabase.getDayStepCounts("" + y, "" + m, "" + d)[0]);
	}

	@Test
	public void heartSyncStoresRecordsAndShowsTheLatest() throws Exception {
		// Battery 2 is shown as 30% below.
		WatchStandIn watch = new WatchStandIn(false, 2);
		watch.hearts.add(new int[] {2026, 12, 14, 10, 0, 0, 80});
		watch.hearts.add(new int[] {2026, 12, 14, 10, 5, 0, 120});
		PedoMainActivity activity = start(watch);

		activity.ClickHeartSync(null);
		waitUntil(() -> !activity.pedoDatabase.isHeartTableEmpty());
		assertEquals(120, activity.pedoDatabase.getLatestHeartNum());
		assertEquals("30%", text(activity, R.id.sync_heart_battery_level));
		assertEquals("120", text(activity, R.id.heart_get_num));
		assertEquals("2026.12.14 10:05:00", text(activity, R.id.heart_time_sync));
		assertEquals(75, ((ProgressBar) activity.findViewById(R.id.pgsBar)).getProgress());
		ChartView chart = chart(activity.heartPage, R.id.HeartContainer);
		// The chart holds both readings in the order they were sent, while the text views show
		// only the later one, 120.
		assertEquals(80, chart.dateSteps.get(0));
		assertEquals(120, chart.dateSteps.get(1));
		waitUntil(() -> activity.heartProgressRing.progress == 75);
	}

	@Test
	public void newWatchIsSentTheHandshakeThenTheConnectCommand() throws Exception {
		WatchStandIn watch = new WatchStandIn(false, 4);
		PedoMainActivity activity = start(watch);
		activity.ClickConnectWatch(null);
		// The watch logs only the header of each command; the 10-byte payload of the second
		// command is read and dropped.
		waitUntil(() -> watch.commands.size() == 2);
		assertEquals("bnsrv_phb bnsrv_handshake 3 0 0", watch.commands.get(0));
		assertEquals("bnsrv_phb bnsrv_phb 3 0 10", watch.commands.get(1));
	}

	@Test
	public void oldWatchIsMarkedDoneWithoutAHandshake() throws Exception {
		WatchStandIn watch = new WatchStandIn(true, 4);
		PedoMainActivity activity = start(watch);
		activity.ClickSyncTime(null);
		waitUntil(() -> watch.commands.size() == 1);
		// An old watch (version 1) gets no handshake, so the first thing it receives is the pedo
		// request.
		assertEquals("bnsrv_phb bnsrv_pedo 3 0 10", watch.commands.get(0));
	}

	@Test
	public void testDataFromTheWatchIsShown() throws Exception {
		WatchStandIn watch = new WatchStandIn(false, 4);
		start(watch);
		watch.sendTestData("2026/12/14/");
		waitUntil(() -> "Get data: 2026/12/14/".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutABondedWatchSyncShowsTheConnectAlert() {
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		activity.ClickSyncTime(null);
		// Nothing is bonded, so no link exists and the alert appears at once, without any waiting.
		assertFalse(activity.btConnection.isConnected());
		assertEquals("Watch not connected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void timerConnectsAWatchBondedAfterTheStart() throws Exception {
		// The task that onCreate schedules is held until the watch is bonded, then run as the
		// timer thread runs it, so how long the start takes does not matter.
		List<TimerTask> scheduled = new ArrayList<TimerTask>();
		ActivityController<PedoMainActivity> controller = Robolectric.buildActivity(PedoMainActivity.class);
		// Set before setup, so onCreate uses this timer. Only schedule(task, delay) is captured; a
		// task scheduled through any other overload would still run on a real timer thread.
		controller.get().timer = new Timer() {
			@Override
			public void schedule(TimerTask task, long delay) {
				scheduled.add(task);
			}
		};
		PedoMainActivity activity = controller.setup().get();
		WatchStandIn watch = new WatchStandIn(false, 4);
		watch.bond();
		// Runs the captured task on the test thread once the watch is bonded, then lets the main
		// looper handle whatever it posted.
		scheduled.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		watch.attach(activity.btConnection);
		waitUntil(() -> activity.btConnection.isConnected());
	}

	@Test
	public void syncReceiversIgnoreBadMessagesAndAddOnlyLaterRecords() throws Exception {
		PedoMainActivity activity = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		// The first message has no record field and the second has a battery value that is not a
		// number. Neither changes the battery, which is still "--".
		broadcast("pedo_sync", "bnsrv_pedo pedo_sync 3 4");
		broadcast("pedo_sync", "bnsrv_pedo pedo_sync 3 x 2026/12/14/9/0/0/5/");
		assertEquals("--", text(activity, R.id.sync_battery_level));
		// The battery of 4 is shown, but the record with a step count that is not a number is not
		// stored.
		broadcast("pedo_sync", "bnsrv_pedo pedo_sync 3 4 2026/12/14/9/0/0/x/");
		assertEquals("90%", text(activity, R.id.sync_battery_level));
		assertTrue(activity.pedoDatabase.isUserTableEmpty());

		broadcast("heart_sync", "bnsrv_heart heart_sync 3 4 2026/12/14/10/0/0/70/");
		// The record at 9:00:00 is earlier than the stored 10:00:00 one and is skipped, while the
		// one at 10:00:01 is added. That gives 70 and then 90, with 0 in the unused slot.
		broadcast("heart_sync", "bnsrv_heart heart_sync 3 4 2026/12/14/9/0/0/60/2026/12/14/10/0/1/90/");
		int[] hearts = activity.pedoDatabase.getRecentHeartNums();
		assertEquals(70, hearts[0]);
		assertEquals(90, hearts[1]);
		assertEquals(0, hearts[2]);
	}
}
