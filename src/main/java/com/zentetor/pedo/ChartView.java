/*
 * Draws a value chart from a map keyed by x label. onDraw takes the keys in the order
 * ChartUtils.getKeyList returns and draws y labels every stepValue up to maxValue, with optional
 * horizontal grid lines. It gives each key an equal column to the right of a 50dp label band and
 * writes x labels under the columns. computePoints then turns each key's value into a point, and
 * the points are joined with straight lines or curves, or drawn as bars when pointStyle is
 * non-zero. The setters only store values, which take effect on the next draw.
 */
package com.zentetor.pedo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
class ChartView extends View
{
	Context context;
	String title;
	String subtitle;
	/**
	 * Each x key maps to its value. computePoints casts every value to Integer, so the values must
	 * be Integers.
	 */
	HashMap dateSteps;
	Boolean showGrid;
	ArrayList dataList;
	private Point touchPoint = null;
	private DrawMode drawMode = DrawMode.Line;
	/**
	 * Holds the points from the latest draw; onDraw replaces it each time.
	 */
	private Point[] points = new Point[8];
	/**
	 * The plot height in pixels, taken as the view height minus bottomMargin on the first draw
	 * where it is still zero. Later draws reuse it.
	 */
	int chartHeight = 0;
	ChartUtils utils = new ChartUtils();
	/**
	 * The top of the y scale: a value equal to maxValue plots at topMargin, and zero plots at the
	 * baseline.
	 */
	int maxValue = 30;
	int stepValue = 5;
	int topMargin = 15;
	int bottomMargin = 40;
	int backgroundColor = 0;
	int backgroundResId = 0;
	int textSize = 0;
	int pointStyle = 0;
	Activity activity;
	/**
	 * Index 0 is blank, so an 8-key chart has an empty first label; indices 1 to 7 are weekday
	 * initials starting with Sunday.
	 */
	private static final String[] weekLabels = new String[] {" ", "S", "M", "T", "W", "T", "F", "S" };

	public ChartView(Context context, HashMap dateSteps, int maxValue, int stepValue, 
			String title, String subtitle, Boolean showGrid)
	{
		super(context);
		this.context = context;
		// The cast requires the context to be an Activity.
		activity = (Activity) context;
		this.dateSteps = dateSteps;
		this.maxValue = maxValue;
		this.stepValue = stepValue;
		this.title = title;
		this.subtitle = subtitle;
		this.showGrid = showGrid;
	}

	private RectF pointToRect(Point point)
	{
		// A bar 12 px wide centred on the point, running from its y down to the baseline at
		// chartHeight + topMargin.
		return new RectF(point.x - 6, point.y, point.x + 6, chartHeight
				+ topMargin);
	}

	private void drawText(String text, int x, int y, Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setAlpha(255);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getTextSize());
		Typeface font = Typeface.create("\ufffd\ufffd\ufffd\ufffd", Typeface.NORMAL);
		paint.setTypeface(font);
		// With centred alignment, x marks the middle of the text rather than its left edge.
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(text, x, y, paint);
	}

	private void drawCurve(Point[] points, Canvas canvas, Paint paint)
	{
		// Each neighbouring pair gets its own one-segment path, so fewer than two points draw
		// nothing.
		for (int i = 0; i < points.length - 1; i++)
		{
			Point lastPoint = points[i];
			Point thisPoint = points[i + 1];
			// 两个控制点取两点横坐标的中点，使曲线平滑过渡
			Point P1 = new Point();
			Point P2 = new Point();
			P1.y = lastPoint.y;
			P1.x = (lastPoint.x + thisPoint.x) / 2;
			P2.y = thisPoint.y;
			P2.x = (lastPoint.x + thisPoint.x) / 2;			
			Path path = new Path();
			path.moveTo(lastPoint.x, lastPoint.y);
			path.cubicTo(P1.x,P1.y,P2.x,P2.y,thisPoint.x,thisPoint.y);
			canvas.drawPath(path, paint);
		}
	}

	private Point[] computePoints(ArrayList dataList, HashMap dateSteps,
			ArrayList positionList, int maxValue, int chartHeight)
	{
		Point[] result = new Point[dataList.size()];
		for (int i = 0; i < dataList.size(); i++)
		{
			int value = (Integer) dateSteps.get(dataList.get(i));
			// The multiplication comes before the division, so integer truncation happens only
			// once. For example, chartHeight 300, value 15 and maxValue 30 give y = 300 - 150 =
			// 150, and a topMargin of 15 puts the point at 165.
			int y = chartHeight - (chartHeight * value / maxValue);
			// positionList holds the x coordinates in the same order as dataList, one per key.
			Point point = new Point((Integer) positionList.get(i), y + topMargin);
			result[i] = point;
		}
		return result;
	}

	private void drawLines(Point[] points, Canvas canvas, Paint paint)
	{
		for (int i = 0; i < points.length - 1; i++)
		{
			Point lastPoint = points[i];
			Point thisPoint = points[i + 1];
			canvas.drawLine(lastPoint.x, lastPoint.y, thisPoint.x, thisPoint.y,
					paint);
		}
	}

	public int getTextSize()
	{
		return textSize;
	}
	
	public void setChartBackground(int color)
	{
		setBackgroundColor(color);
	}

	public void setShowGrid(Boolean value)
	{
		this.showGrid = value;
		
	}

	public void setXLabel(String title)
	{
		this.title = title;
		
	}

	public void setData(HashMap value)
	{
		this.dateSteps = value;
		
	}

	public int getPointStyle()
	{
		return pointStyle;
	}

	public void setMaxValue(int maxValue)
	{
		this.maxValue = maxValue;
		
	}
	
	/**
	 * Returning true makes the view receive the whole gesture, but the event drives nothing in
	 * this class.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    return true;
	}

	public void setYLabel(String subtitle)
	{
		this.subtitle=subtitle;
		
	}

	public void setStep(int stepValue)
	{
		this.stepValue=stepValue;
		
	}
	
	public void setTopMargin(int topMargin)
	{
		this.topMargin = topMargin;
		
	}

	public void setChartMargin(int bottomMargin)
	{
		this.bottomMargin = bottomMargin;
	}

	public void setLabelSize(int textSize)
	{
		this.textSize = textSize;		
	}

	public void setChartStyle(int pointStyle)
	{
		this.pointStyle = pointStyle;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The colour and the resource are each reapplied on every draw while non-zero.
		if (backgroundColor != 0)
			setChartBackground(backgroundColor);
		if (backgroundResId != 0)
			setBackgroundResource(backgroundResId);

		dataList = utils.getKeyList(this.dateSteps);
		int sHeight = getHeight();
		if (chartHeight == 0)
			chartHeight = (sHeight - bottomMargin);
		int sWidth = getWidth();
		Log.i("w", getWidth() + ":" + getHeight());
		// This left band holds the y labels, centred at blWidth / 2.
		int blWidth = utils.dpToPx(context, 50);

		// The number of grid intervals. For example, maxValue 30 and stepValue 5 give 6 intervals,
		// so 7 lines labelled 0, 5 and so on up to 30.
		int maxNum = maxValue / stepValue;
		Paint maxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maxPaint.setColor(Color.GRAY);
		maxPaint.setStrokeWidth(1);
		maxPaint.setStyle(Style.STROKE);
		// Horizontal lines end at the last column's x. For example, width 1080, blWidth 150 and 8
		// keys give a column of 930 / 8 = 116, so lineToWidth = 150 + 116 * 7 = 962.
		int lineToWidth = blWidth
				+ ((sWidth - blWidth) / dataList.size())
				* (dataList.size() - 1);
		// 画参考横线
		for (int i = 0; i < (maxNum + 1); i++)
		{
			if (showGrid)
			{
				canvas.drawLine(
					blWidth,
					chartHeight - (chartHeight / maxNum) * i + topMargin,
					lineToWidth,
					chartHeight - (chartHeight / maxNum) * i + topMargin,
					maxPaint);
				Log.i("MyTuView", "blwidh = " + blWidth + ",bheight="
						+ chartHeight + ",margint=" + topMargin + ",width="
						+ sWidth + ",marginb =" + bottomMargin + ",height="
						+ sHeight);
			}
			// Y labels are drawn whether or not the grid is shown, at the same truncated spacing
			// of chartHeight / maxNum as the lines.
			drawText(
					String.valueOf(stepValue * i),
					(blWidth / 2), (chartHeight - (chartHeight / maxNum) * i + topMargin), canvas);

		}

		// 画参考竖线
		ArrayList<Integer> positionList = new ArrayList<Integer>();
		for (int i = 0; i < dataList.size(); i++)
		{
			// The same column formula gives the vertical lines, the label x and the data point x,
			// so all three stay aligned.
			positionList.add(blWidth + ((sWidth - blWidth) / dataList.size()) * i);

			if (showGrid)
				canvas.drawLine(
					blWidth + ((sWidth - blWidth) / dataList.size()) * i,
					topMargin, blWidth + ((sWidth - blWidth) / dataList.size())
							* i, chartHeight + topMargin, maxPaint);
			// 画x轴的显示时间
			if (dataList.size() > 20)
			{
				// With more than 20 keys, only odd indices get a label, which halves the number
				// drawn.
				if (i % 2 != 0)
				{
					// The label baseline depends on text size: 40 puts it at chartHeight + 80, 30
					// at chartHeight + 55, and any other size at chartHeight + 45. The same three
					// cases repeat in the branches below.
					if (getTextSize() == 40)
						this.drawText(
								""
										+ this.dataList.get(i),
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 40) + 40,
								canvas);
					else if (getTextSize() == 30)
						drawText(
								"" + dataList.get(i),
								blWidth + ((sWidth - blWidth) / dataList.size())* i, (chartHeight + 40) + 15, canvas);
					else
					{
						drawText(
								"" + dataList.get(i),
								blWidth + ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 5 + 40),
								canvas);
					}
				}
			} else
			{
				// Exactly 8 keys use weekLabels by index instead of the key text.
				if (dataList.size() == 8)
				{
					if (getTextSize() == 40)
						drawText(
								weekLabels[i],
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 40) + 40,
								canvas);
					else if (getTextSize() == 30)
						drawText(
								weekLabels[i],
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 40) + 15,
								canvas);
					else
						drawText(
								weekLabels[i],
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 5 + 40),
								canvas);
				} else
				{
					if (getTextSize() == 40)
						drawText(
								"" + dataList.get(i),
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 40) + 40,
								canvas);
					else if (getTextSize() == 30)
						drawText(
								"" + dataList.get(i),
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 40) + 15,
								canvas);
					else
						drawText(
								"" + dataList.get(i),
								blWidth
										+ ((sWidth - blWidth) / dataList.size())
										* i, (chartHeight + 5 + 40),
								canvas);
				}
			}
		}

		Point[] points = computePoints(dataList, dateSteps, positionList,
				maxValue, chartHeight);
		this.points = points;

		// Reuses the grid paint, switched to white with a 2 px stroke for the data.
		Paint paint = maxPaint;
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);

		// Connecting lines are drawn only for style 0. DrawMode.scroll picks curves, and any other
		// mode draws straight segments.
		if(getPointStyle() == 0)
		{
			if (drawMode == DrawMode.scroll)			
				drawCurve(points, canvas, paint);
			
			else
				drawLines(points, canvas, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		// Style 0 marks each value with a single point on top of the line; any other style draws a
		// bar from pointToRect.
		for (int i = 0; i < points.length; i++)
		{
			if(getPointStyle() == 0)
				canvas.drawPoints(
					new float[] {
							points[i].x, points[i].y }, paint);
			else
				canvas.drawRect(pointToRect(points[i]), paint);
		}
	}
}
