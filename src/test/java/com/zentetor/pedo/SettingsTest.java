/*
 * Tests UserSettingActivity through the intents PedoMainActivity starts. Settings saved there must
 * show on the main screen after a pause and resume, an empty field must be refused without saving,
 * and the health knowledge button must open HealthActivity with its heading.
 */
package com.zentetor.pedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.createbest.a119.isport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The settings screen, reached through the main screen, and the health page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTest {

	/** Fills the fields, chooses the own goal, leaves with the back key and answers OK. */
	private static UserSettingActivity saveSettings(Intent opened, String weight, String height, String steps) {
		// Building from the intent the main screen started keeps the test on the same path as the
		// app.
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, opened).setup().get();
		((EditText) settings.findViewById(R.id.user_weight)).setText(weight);
		((EditText) settings.findViewById(R.id.user_height)).setText(height);
		((EditText) settings.findViewById(R.id.user_steps)).setText(steps);
		((RadioGroup) settings.findViewById(R.id.user_goal)).check(R.id.user_goal_custom);
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Pressing OK runs the dialog's listener, and idling the main looper lets anything it
		// posted finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	@Test
	public void firstStartOpensSettingsAndTheMainScreenShowsWhatIsSaved() throws Exception {
		ActivityController<PedoMainActivity> main = Robolectric.buildActivity(PedoMainActivity.class).setup();
		// Robolectric records started activities instead of launching them, so the settings screen
		// is built by hand from this intent.
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(UserSettingActivity.class.getName(), opened.getComponent().getClassName());
		Calendar now = Calendar.getInstance();
		// A record for today at 00:30:00 with 4500 steps, half of the 9000 goal saved below.
		broadcast("pedo_sync", "bnsrv_pedo pedo_sync 3 4 " + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1)
				+ "/" + now.get(Calendar.DATE) + "/0/30/0/4500/");
		assertTrue(saveSettings(opened, "80", "180", "9000").isFinishing());
		// The main screen rereads the goal on resume: 4500 of 9000 is 50.00%, and the ring's
		// progress is 50.
		main.pause().resume();
		assertEquals("9000", text(main.get(), R.id.pedo_get_num));
		assertEquals("50.00%", text(main.get(), R.id.pedo_set_finish_define));
		assertEquals(50, main.get().pedoProgressRing.progress);

		main.get().findViewById(R.id.img_me).performClick();
		main.get().ClickModifyTarget(null);
		// Saving 80 kg and 180 cm again through the me tab's modify button gives a score of 97
		// with the normal tip.
		saveSettings(shadowOf(main.get()).getNextStartedActivity(), "80", "180", "9000");
		main.pause().resume();
		assertEquals("97", text(main.get(), R.id.tab_me_health_num_set));
		assertEquals("Your weight is normal. Keep it up.", text(main.get(), R.id.tab_me_health_tips_set));
	}

	@Test
	public void emptyWeightIsRefusedAndNothingSaved() {
		UserSettingActivity settings = saveSettings(new Intent(), "", "180", "9000");
		// Float.parseFloat throws on the empty weight, so the activity stays open and shows the
		// refusal message.
		assertFalse(settings.isFinishing());
		assertEquals("Please fill in every field with a number.", ShadowToast.getTextOfLatestToast());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Usersetting", Context.MODE_PRIVATE).contains("user"));
	}

	@Test
	public void healthKnowledgeOpensTheHealthPage() {
		PedoMainActivity main = Robolectric.buildActivity(PedoMainActivity.class).setup().get();
		// Consumes the settings intent from the first start, so the next started activity is the
		// health page.
		shadowOf(main).getNextStartedActivity();
		main.ClickHealthKnow(null);
		HealthActivity health = Robolectric.buildActivity(HealthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The layout's root is the content frame's first child, and the root's first child must be
		// the heading text.
		ViewGroup page = (ViewGroup) ((ViewGroup) health.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("Health knowledge"));
	}
}
