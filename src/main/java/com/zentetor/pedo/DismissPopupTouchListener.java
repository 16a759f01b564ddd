/*
 * On any touch, closes the activity's detail popup if it is showing and clears the reference. It
 * then returns false, so the touched view still handles the event.
 */
package com.zentetor.pedo;

import android.view.MotionEvent;
import android.view.View;

class DismissPopupTouchListener implements View.OnTouchListener 
  { 
	final PedoMainActivity activity;
	
	DismissPopupTouchListener(PedoMainActivity parentInstance)
	{
		activity =parentInstance;
	}
	public boolean onTouch(View v, MotionEvent event)
    { 
		if (activity.detailPopup != null && activity.detailPopup.isShowing()) 
		{ 
			activity.detailPopup.dismiss();
			activity.detailPopup = null;
		}
		return false;
	}
  }
