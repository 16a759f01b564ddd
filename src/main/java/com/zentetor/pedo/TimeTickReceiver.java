/*
 * Handles broadcasts for the activity. For ACTION_TIME_TICK, which the system sends each minute,
 * it calls checkDateChange; any other action is only logged.
 */
package com.zentetor.pedo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeTickReceiver extends BroadcastReceiver 
{

	final PedoMainActivity activity;
	
	TimeTickReceiver(PedoMainActivity parentInstance){
		activity = parentInstance;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) 
    { 
    	com.jalrarel.util.LogUtil.d("PedoMainActivity", "mReceiver  onReceive  intent.getAction(): " + intent.getAction() ); 
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) { 
			com.jalrarel.util.LogUtil.d("PedoMainActivity", "Time changed");    	    		
			activity.checkDateChange();
		}
	}
}
