/*
 * Runs on the thread of the activity's handler. Message code 1, posted by PollTimerTask, calls
 * startSyncAndConnect, and other codes are ignored. If that call throws InterruptedException, it
 * is printed and the message still completes.
 */
package com.zentetor.pedo;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler
{
	final PedoMainActivity activity;
	
	
	MainHandler(PedoMainActivity parentInstance)
	{
		activity = parentInstance;
	}

	@Override  
    public void handleMessage(Message msg)   
    {    	
		switch (msg.what)   
        {  
        case 1:   
            try
			{
				activity.startSyncAndConnect();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
            com.jalrarel.util.LogUtil.d("log", "handleMessage11111111");
            break;    
        default:    
            break;    
        }  
		super.handleMessage(msg);
    } 
}
