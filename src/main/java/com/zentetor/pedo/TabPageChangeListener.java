/*
 * Keeps the tab bar in step with the pager. When a page is selected, it refreshes pedometer data
 * for page 0, marks the selected tab icon as pressed and the previous one as normal, and slides
 * tabIndicator between tab offsets. currentTab in PedoMainActivity records the last selected page,
 * which lets each slide start from the right offset.
 */
package com.zentetor.pedo;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.createbest.a119.isport.R;
import com.jalrarel.util.LogUtil;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final PedoMainActivity activity;

    public TabPageChangeListener(PedoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll state and drag progress are ignored; the indicator moves only once a page is
     * selected.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves the tab indicator from the old tab's offset to the new one and swaps the icons. The
     * indicator offsets are: tab 1 is tabWidth, tab 2 is secondTabX, and tab 0 is 0 when arriving
     * and indicatorOffset when leaving.
     */
    @Override
    public void onPageSelected(int position)
    {
        // Stays null when position equals currentTab or lies outside 0 to 2, and then no indicator
        // move happens.
        Animation animation = null;

        LogUtil.debug("PedoMainActivity", "MyOnPageChangeListener onPageSelected() position=" + position + " currIndex=" + activity.currentTab);
        // currentTab still holds the previous tab here. When it equals position, no branch matches
        // and nothing animates.
        switch (position) {
            case 0:
                // This is the same refresh sequence that TabClickListener runs for tab 0, so the
                // pedometer page is current after a swipe as well as after a tab click.
                activity.initUserSetting();
                activity.refreshPedoGoal();
                activity.initPedoPercent(activity.pedoPage);
                activity.refreshPedoRing();
                activity.dismissSyncDialog();
                activity.pedoTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.pedo_down));
                if (activity.currentTab == 1)
                {
                    animation = new TranslateAnimation(activity.tabWidth, 0, 0, 0);
                    activity.heartTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart_normal));
                }
                else if(activity.currentTab == 2)
                {
                    animation = new TranslateAnimation(activity.secondTabX, 0, 0, 0);
                    activity.meTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.me_normal));
                }
                break;
            case 1:
                activity.heartTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart_down));
                if (activity.currentTab == 0)
                {
                    // Selecting 1 from 0 slides the indicator from indicatorOffset to tabWidth and
                    // turns the pedometer icon back to normal.
                    animation = new TranslateAnimation(activity.indicatorOffset, activity.tabWidth, 0, 0);
                    activity.pedoTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.pedo_normal));
                }
                else if(activity.currentTab == 2)
                {
                    animation = new TranslateAnimation(activity.secondTabX, activity.tabWidth, 0, 0);
                    activity.meTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.me_normal));

                }
                break;
            case 2:
                activity.meTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.me_down));
                if (activity.currentTab == 0)
                {
                    // Example: with currentTab 0 and position 2, the indicator moves from
                    // indicatorOffset to secondTabX, and then currentTab becomes 2.
                    animation = new TranslateAnimation(activity.indicatorOffset, activity.secondTabX, 0, 0);
                    activity.pedoTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.pedo_normal));
                }
                else if(activity.currentTab == 1)
                {
                    animation = new TranslateAnimation(activity.tabWidth, activity.secondTabX, 0, 0);
                    activity.heartTabIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart_normal));
                }
                break;
        }
        // Updated even when no animation is built, so the next selection compares against this
        // page.
        activity.currentTab = position;
        if (animation != null)
        {
            // Fill-after keeps the indicator drawn at its end offset, which is where the next
            // animation starts from.
            animation.setFillAfter(true);
            animation.setDuration(150);
            activity.tabIndicator.startAnimation(animation);
        }
    }
}
