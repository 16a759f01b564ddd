/*
 * Progress goes into a volatile field and postInvalidate is called, so an update from another
 * thread reaches the UI thread. The UI thread then draws a gray full ring with a colored arc over
 * it.
 */
package com.zentetor.pedo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress, 0 to 100. setProgress may be called from any
 * thread.
 */
public class RoundProgressBar extends View
{
	volatile int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Stroke and radius both come from the shorter side. A 200 by 100 view gets a stroke of 10
		// and a radius of 40, an oval from (60,10) to (140,90).
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0, 150, 136));
		// Start -90 is twelve o'clock. Any value above 100 draws a full ring, and 50 sweeps 180
		// degrees.
		canvas.drawArc(oval, -90, 360 * Math.min(progress, 100) / 100f, false, paint);
	}
}
