/*
 * Turns horizontal drags on the heart page into page turns. ACTION_DOWN records the start X, and
 * each ACTION_MOVE flags a direction once the drag passes quarterWidth. ACTION_UP then calls
 * ClickHeartRight or ClickHeartLeft with heartPage if a swipe was flagged. All gesture state lives
 * in fields of PedoMainActivity, not in the listener.
 */
package com.zentetor.pedo;

import android.view.MotionEvent;
import android.view.View;

import com.jalrarel.util.LogUtil;

public class HeartSwipeTouchListener implements View.OnTouchListener{

    final PedoMainActivity activity;

    public HeartSwipeTouchListener(PedoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The drag start X is kept in touchStartX and the latest X in touchX. These fields and
     * swipeDirection are shared with PedoSwipeTouchListener.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        LogUtil.debug("MyOnPedoTouchListener event.getAction()=", event.getAction() + "");

        // Other actions, such as ACTION_CANCEL, match no case, so a flag set by a move stays until
        // the next ACTION_UP.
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
                    // The test is strict: with quarterWidth 100 and a start at 50, X 150 gives a
                    // distance of 100 and sets nothing, while X 151 sets 1.
                    if (activity.touchX - activity.touchStartX > activity.quarterWidth)
                    {
                        LogUtil.debug("right (ex - sx)=", (activity.touchX - activity.touchStartX) + "");
                        activity.swipeDirection = 1;
                    }
                }
                // Moves never clear the flag, so drifting back toward the start after passing the
                // threshold keeps the earlier direction. Only passing the threshold on the other
                // side of the start changes it.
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
                // Every ACTION_UP resets swipeDirection to 0, so a swipe fires at most once per
                // gesture.
                if(activity.swipeDirection == 1)
                {
                    LogUtil.debug("onTouch ","right1111111111111111111");
                    activity.ClickHeartRight(activity.heartPage);
                    activity.swipeDirection = 0;
                }else if(activity.swipeDirection == 2)
                {
                    LogUtil.debug("onTouch ","leftt1111111111111111111");
                    activity.ClickHeartLeft(activity.heartPage);
                    activity.swipeDirection = 0;
                }else{
                    activity.swipeDirection = 0;
                }

                break;
        }
        // Returning false leaves each event to the view's own handling as well.
        return false;
    }


}
