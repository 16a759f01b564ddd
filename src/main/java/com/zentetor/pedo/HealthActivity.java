/*
 * Inflates activity_health as its whole content in onCreate and does nothing else; all of its text
 * comes from that layout.
 */
package com.zentetor.pedo;

import android.app.Activity;
import android.os.Bundle;

import com.createbest.a119.isport.R;

/**
 * The "health knowledge" page: plain text.
 */
public class HealthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health);
	}
}
