/*
 * Feeds a ViewPager from a list of views that are already built. instantiateItem adds the view at
 * a position to the container and returns that same view as the page key. destroyItem removes it
 * again, and isViewFromObject matches a page to its key by identity.
 */
package com.zentetor.pedo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class ChartPagerAdapter extends PagerAdapter
{
	final PedoMainActivity activity;
	/**
	 * This is a raw list, and each element is cast to View when added or removed, so every entry
	 * must be a View.
	 */
	private final ArrayList pages;
	
	ChartPagerAdapter(PedoMainActivity parentInstance,ArrayList pages)
	{
		activity = parentInstance;
		this.pages=pages;
		
	}
 	@Override
 	public int getCount() 
 	{
 		return pages.size();
 	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) pages.get(position));
	}

 	@Override
 	public Object instantiateItem(View container, int position) 
 	{
 		((ViewPager) container).addView((View) pages.get(position));
 		com.jalrarel.util.LogUtil.d("PedoMainActivity", "instantiateItem 111");
 		return pages.get(position);
 	}
 
 	@Override
 	public boolean isViewFromObject(View view, Object object) 
 	{
 		// Identity works here because instantiateItem returns the view itself as the key.
 		return (view == object);
 	}
 }
