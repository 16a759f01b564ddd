/*
 * Handles a broadcast whose "EXTRA_DATA" extra holds UTF-8 bytes. It splits the text on spaces,
 * shows the fifth field in a short toast on the owning activity's application context, and logs
 * its length and the count that countChar gives for '/'. Nothing is stored or changed.
 */
package com.zentetor.pedo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

class AlarmReceiver extends BroadcastReceiver  
{   
	final PedoMainActivity activity;
	
	AlarmReceiver(PedoMainActivity parentInstance){
		activity = parentInstance;
	}
	
    public void onReceive(Context context, Intent intent)  
    {   
        com.jalrarel.util.LogUtil.d("PedoMainActivity","mAlarmReceiver111!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        
    	String str = null;
    	byte[] extraData = intent.getByteArrayExtra("EXTRA_DATA");
    	// A broadcast without the extra ends here, before any decoding.
    	if (extraData == null)
    		return;
    	  try
    	  {
    		  str = new String(extraData, "UTF-8");
    	  }catch (UnsupportedEncodingException e)
		  {
    		  e.printStackTrace();
		  }
    	  com.jalrarel.util.LogUtil.d("PedoMainActivity","mAlarmReceiver11111 "+str);
    	  
         String[] arr1 = str.split(" ");
         // The text needs at least five space-separated fields, because index 4 is read next.
         if (arr1.length < 5)
             return;
         String str1=arr1[4];
         Toast.makeText(activity.getApplicationContext(), "Get data: " + str1, Toast.LENGTH_SHORT).show();  
          
          // The count is used only in the log line below.
          int countDate = activity.countChar(str1,'/');
          
          com.jalrarel.util.LogUtil.d("PedoMainActivity","mAlarmReceiver11111 length== "+ str1.length() + " count=" + countDate); 
    }  
}
