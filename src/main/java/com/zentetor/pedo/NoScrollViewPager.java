/*
 * One flag gates both of ViewPager's touch paths. When it is set, the pager neither intercepts
 * drags from its children nor handles them itself.
 */
package com.zentetor.pedo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, after setNoScroll(true), ignores swipes; setCurrentItem still switches pages.
 */
public class NoScrollViewPager extends ViewPager
{
	private boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll)
	{
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// This short-circuits: with noScroll set, super is never called and the result is false,
		// which MainScreenTest asserts.
		return !noScroll && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return !noScroll && super.onInterceptTouchEvent(event);
	}
}
