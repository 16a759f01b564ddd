/*
 * Click handler bound to one tab index. It hides the detail popup if it is showing, refreshes the
 * pedometer goal, percent and ring when the index is 0, and then moves viewPager to that index.
 */
package com.zentetor.pedo;

import android.view.View;

import com.jalrarel.util.LogUtil;

public class TabClickListener implements View.OnClickListener{

    final PedoMainActivity activity;
    private int index = 0;


    public TabClickListener(PedoMainActivity activity,int i) {
        this.activity = activity;
        index = i;
    }

    @Override
    public void onClick(View v) {


        LogUtil.debug("PedoMainActivity", "MyOnClickListener onClick() index=" + index);

        if (activity.detailPopup != null)
        {
            if (activity.detailPopup.isShowing())
            {
                activity.detailPopup.dismiss();
            }
        }


        // Indexes other than 0 skip the refresh and only switch pages.
        switch(index)
        {
            case 0:
                activity.initUserSetting();
                activity.refreshPedoGoal();
                activity.initPedoPercent(activity.pedoPage);
                activity.refreshPedoRing();
                activity.dismissSyncDialog();
                break;
        }
        activity.viewPager.setCurrentItem(index);
    }
}
