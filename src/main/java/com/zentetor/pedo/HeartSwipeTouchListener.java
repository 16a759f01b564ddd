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
     * The drag start X is kept in stepCursor and the latest X in heartCursor. These fields and
     * coordinateCursor are shared with PedoSwipeTouchListener.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        LogUtil.debug("MyOnPedoTouchListener event.getAction()=", event.getAction() + "");

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                activity.stepCursor = (int)event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                activity.heartCursor = (int)event.getX();
                LogUtil.debug("MyOnPedoTouchListener ex=", activity.heartCursor + "scroll_w=" + activity.quarterWidth);
                // coordinateCursor: 1 = swipe to the right, 2 = swipe to the left
                if (activity.heartCursor > activity.stepCursor)
                {
                    // A swipe counts only once the drag goes past quarterWidth. The direction
                    // stays set even if the finger moves back, until the drag passes the threshold
                    // the other way.
                    if (activity.heartCursor - activity.stepCursor > activity.quarterWidth)
                    {
                        LogUtil.debug("right (ex - sx)=", (activity.heartCursor - activity.stepCursor) + "");
                        activity.coordinateCursor = 1;
                    }
                }
                if (activity.heartCursor < activity.stepCursor)
                {
                    if (activity.stepCursor - activity.heartCursor > activity.quarterWidth)
                    {
                        LogUtil.debug("left (sx - ex)=", (activity.stepCursor - activity.heartCursor) + "");
                        activity.coordinateCursor = 2;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Every ACTION_UP resets coordinateCursor to 0, so a swipe fires at most once per
                // gesture.
                if(activity.coordinateCursor == 1)
                {
                    LogUtil.debug("onTouch ","right1111111111111111111");
                    activity.ClickHeartRight(activity.heartPage);
                    activity.coordinateCursor = 0;
                }else if(activity.coordinateCursor == 2)
                {
                    LogUtil.debug("onTouch ","leftt1111111111111111111");
                    activity.ClickHeartLeft(activity.heartPage);
                    activity.coordinateCursor = 0;
                }else{
                    activity.coordinateCursor = 0;
                }

                break;
        }
        // Returning false lets the view handle the event as well. MOVE and UP arrive only if the
        // view consumes the DOWN.
        return false;
    }


}
