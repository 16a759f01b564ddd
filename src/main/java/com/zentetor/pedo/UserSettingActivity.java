/*
 * Finds the three number fields and the goal radio group in onCreate, then waits for the back key.
 * The first back press is consumed and opens a save dialog whose OK and Cancel listeners hold this
 * activity. saveSettings parses every needed field before writing any preference, so storage
 * changes only when all of them parse.
 */
package com.zentetor.pedo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.createbest.a119.isport.R;
import com.zentetor.pedometer.SpUtils;

/**
 * Takes weight, height and the daily step goal (7000, an own number or 15000) and saves them in
 * "Usersetting" under the keys PedoMainActivity reads. The back key asks whether to save.
 */
public class UserSettingActivity extends Activity {
	private EditText weightEdit;
	private EditText heightEdit;
	private EditText stepsEdit;
	private RadioGroup goalGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		weightEdit = (EditText) findViewById(R.id.user_weight);
		heightEdit = (EditText) findViewById(R.id.user_height);
		stepsEdit = (EditText) findViewById(R.id.user_steps);
		goalGroup = (RadioGroup) findViewById(R.id.user_goal);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 keeps a held back key from opening one dialog per repeat.
		// Returning true stops the default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.user_save);
			builder.setPositiveButton(android.R.string.ok, new UserSettingExitListener(this));
			builder.setNegativeButton(android.R.string.cancel, new UserSettingNoOpListener(this));
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An empty or non-number field is refused with a short message, and nothing is saved. The own
	 * number is read only when it is the chosen goal.
	 */
	boolean saveSettings() {
		// The checked radio button is stored as two flags. When neither few nor custom is checked,
		// both are false, which stands for the remaining goal.
		boolean few = goalGroup.getCheckedRadioButtonId() == R.id.user_goal_few;
		boolean custom = goalGroup.getCheckedRadioButtonId() == R.id.user_goal_custom;
		float weight;
		int height;
		int steps = 0;
		try {
			// parseFloat accepts a weight like "80.5", but parseInt refuses a height like "180.5",
			// and both throw on an empty field.
			weight = Float.parseFloat(weightEdit.getText().toString());
			height = Integer.parseInt(heightEdit.getText().toString());
			if (custom) {
				steps = Integer.parseInt(stepsEdit.getText().toString());
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.user_invalid, Toast.LENGTH_SHORT).show();
			return false;
		}
		SpUtils.putFloat(this, "Usersetting", "weight", weight);
		SpUtils.putInt(this, "Usersetting", "height", height);
		// Steps are written only for the own goal, so an earlier own number stays stored when
		// another goal is picked.
		if (custom) {
			SpUtils.putInt(this, "Usersetting", "steps", steps);
		}
		SpUtils.putBoolean(this, "Usersetting", "few", few);
		SpUtils.putBoolean(this, "Usersetting", "custom", custom);
		// "user" is written last and only after every field has parsed; the tests read its absence
		// as nothing having been saved.
		SpUtils.putBoolean(this, "Usersetting", "user", true);
		return true;
	}
}
