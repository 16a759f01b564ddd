/*
 * Stateless helpers. getKeyList returns a new sorted copy of a map's keys, and dpToPx scales by
 * screen density and rounds.
 */
package com.zentetor.pedo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Helpers of ChartView: the chart's column keys in ascending order, and dp to pixels.
 */
class ChartUtils
{
	ArrayList getKeyList(HashMap dateSteps)
	{
		// The keys must all be Integers, since sorting compares them and mixed types throw
		// ClassCastException.
		ArrayList<Integer> keys = new ArrayList<Integer>(dateSteps.keySet());
		Collections.sort(keys);
		return keys;
	}

	int dpToPx(Context context, int dp)
	{
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px, not 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
