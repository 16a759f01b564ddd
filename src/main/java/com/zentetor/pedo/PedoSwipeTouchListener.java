package com.zentetor.pedo;

import android.view.MotionEvent;
import android.view.View;

import com.jalrarel.util.LogUtil;

public class PedoSwipeTouchListener implements View.OnTouchListener{

    final PedoMainActivity activity;

    public PedoSwipeTouchListener(PedoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Any touch on the pedometer page first closes the detail popup.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        LogUtil.debug("MyOnPedoTouchListener event.getAction()=", event.getAction() + "");
        if (activity.detailPopup != null)
        {
            if (activity.detailPopup.isShowing())
            {
                activity.detailPopup.dismiss();
            }
        }

        // Same swipe rules as HeartSwipeTouchListener: the drag must pass quarterWidth, and the
        // direction is applied and reset on ACTION_UP.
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
                if(activity.coordinateCursor == 1)
                {
                    LogUtil.debug("onTouch ","right1111111111111111111");
                    // A right swipe steps the pedometer page one way and a left swipe the other.
                    // The page is always taken from pedoPage, never from heartPage.
                    activity.ClickPedoRight(activity.pedoPage);
                    activity.coordinateCursor = 0;
                }else if(activity.coordinateCursor == 2)
                {
                    LogUtil.debug("onTouch ","leftt1111111111111111111");
                    activity.ClickPedoLeft(activity.pedoPage);
                    activity.coordinateCursor = 0;
                }else{
                    activity.coordinateCursor = 0;
                }

                break;
        }
        // Returning false leaves the event to the view, so later events need the view to consume
        // the DOWN.
        return false;
    }


}
