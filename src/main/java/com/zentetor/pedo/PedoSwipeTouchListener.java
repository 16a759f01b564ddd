/*
 * Turns horizontal drags on the pedometer page into page turns, using the same threshold rules and
 * shared activity fields as the heart page listener. Here ACTION_UP calls ClickPedoRight or
 * ClickPedoLeft with pedoPage. Every touch event first closes the detail popup if it is showing.
 */
package com.zentetor.pedo;

import android.view.MotionEvent;
import android.view.View;

import com.jalrarel.util.LogUtil;

public class PedoSwipeTouchListener implements View.OnTouchListener{

    final PedoMainActivity activity;

    public PedoSwipeTouchListener(PedoMainActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        LogUtil.debug("MyOnPedoTouchListener event.getAction()=", event.getAction() + "");
        // The null check covers a detailPopup that is still null. The dismissal runs on every
        // action, so even a plain tap hides the popup.
        if (activity.detailPopup != null)
        {
            if (activity.detailPopup.isShowing())
            {
                activity.detailPopup.dismiss();
            }
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                activity.touchStartX = (int)event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                activity.touchX = (int)event.getX();
                LogUtil.debug("MyOnPedoTouchListener ex=", activity.touchX + "scroll_w=" + activity.quarterWidth);
                // swipeDirection: 1 = swipe to the right, 2 = swipe to the left
                if (activity.touchX > activity.touchStartX)
                {
                    // A move sets 1 only when it lies more than quarterWidth right of the start;
                    // an equal distance does not count.
                    if (activity.touchX - activity.touchStartX > activity.quarterWidth)
                    {
                        LogUtil.debug("right (ex - sx)=", (activity.touchX - activity.touchStartX) + "");
                        activity.swipeDirection = 1;
                    }
                }
                if (activity.touchX < activity.touchStartX)
                {
                    if (activity.touchStartX - activity.touchX > activity.quarterWidth)
                    {
                        LogUtil.debug("left (sx - ex)=", (activity.touchStartX - activity.touchX) + "");
                        activity.swipeDirection = 2;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Each up event resets swipeDirection to 0 whichever branch runs, so one gesture
                // turns at most one page.
                if(activity.swipeDirection == 1)
                {
                    LogUtil.debug("onTouch ","right1111111111111111111");
                    activity.ClickPedoRight(activity.pedoPage);
                    activity.swipeDirection = 0;
                }else if(activity.swipeDirection == 2)
                {
                    LogUtil.debug("onTouch ","leftt1111111111111111111");
                    activity.ClickPedoLeft(activity.pedoPage);
                    activity.swipeDirection = 0;
                }else{
                    activity.swipeDirection = 0;
                }

                break;
        }
        // Returning false does not consume the event, so the view still handles it.
        return false;
    }


}
