/*
 * Runs on the Timer's thread and only posts a message with what = 1 to the activity's handler.
 * MainHandler then calls startSyncAndConnect on the handler's thread.
 */
package com.zentetor.pedo;

import android.os.Message;

import java.util.TimerTask;

class PollTimerTask extends TimerTask 
{
	final PedoMainActivity activity;
	
	PollTimerTask(PedoMainActivity parentInstance){
		activity = parentInstance;
	}

	public void run()
	{
		com.jalrarel.util.LogUtil.d("log", "TimerTask11111111");
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);

	}
}
