/*
 * Handles a heart sync broadcast. The UTF-8 payload is split on spaces: field 3 is a battery
 * level, and field 4 is a '/'-separated run of 7-field records. After closing the sync dialog and
 * showing the battery, it checks whether the newest record is already stored. If it is not, it
 * inserts each record later than the latest stored one and updates the static heartNum in
 * PedoMainActivity. It then refreshes the ring, the time, the month chart and the counters, and
 * starts HeartSyncProgressRunnable to animate the ring.
 */
package com.zentetor.pedo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentetor.pedometer.HeartRecord;

import java.io.UnsupportedEncodingException;

class HeartSyncReceiver extends BroadcastReceiver  
{ 
    final PedoMainActivity activity;
    
    HeartSyncReceiver(PedoMainActivity parentInstance){
    	activity = parentInstance;
    }

	private static boolean isNumeric(String value)
	{
		try
		{
			// Any text that Integer.parseInt rejects counts as non-numeric, including an empty
			// string or a number outside the int range.
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e)
		{
			return false;
		}
	}

	private static boolean allNumeric(String[] values, int count)
	{
		// Only the first count entries are checked, so the caller must supply at least that many.
		for (int i = 0; i < count; i++)
		{
			if (!isNumeric(values[i]))
				return false;
		}
		return true;
	}
	public void onReceive(Context context, Intent intent)  
	{    		
		com.jalrarel.util.LogUtil.d("PedoMainActivity","heartSyncReceiver");
		// This default record stays the comparison baseline when the table is empty.
		HeartRecord lastHeart = new HeartRecord();
		
		String str = null;
		byte[] extraData = intent.getByteArrayExtra("EXTRA_DATA");
		if (extraData == null)
			return;
    	try
    	{
		    str = new String(extraData,"UTF-8");
		}catch (UnsupportedEncodingException e1)
		{
		    e1.printStackTrace();
		}
    	com.jalrarel.util.LogUtil.d("PedoMainActivity","heartSyncReceiver "+str);
    	
        String[] arrstr = str.split(" ");
        // Acts only when there are five fields and the battery field is an integer.
        if (arrstr.length < 5 || !isNumeric(arrstr[3]))
            return;
        String strCount= arrstr[4];
        String strBattery = arrstr[3];
        int heartBettery = Integer.parseInt(strBattery);
        
        activity.dismissSyncDialog();
        activity.showHeartBattery(heartBettery);
       
         int countDate=0;
         // A one-character record field means there are no records; after the battery is shown,
         // nothing else happens.
         if(strCount.length() != 1) {
           // countDate is used as the field count. For example, 14 gives two records, at indices 0
           // to 6 and 7 to 13; the newest timestamp is in fields 7 to 12 (countDate-7 to
           // countDate-2) and its value in field 13.
           countDate = activity.countChar(strCount,'/');
         com.jalrarel.util.LogUtil.d("PedoMainActivity","heartSyncReceiver length== "+ strCount.length() + " count=" + countDate);
         // each record is 7 fields: year/month/day/hour/minute/second/value
         String[] arrayData = strCount.split("/");
	       	  // Requires at least one full record, enough split entries and all fields numeric
	       	  // before any is parsed.
	       	  if (countDate < 7 || arrayData.length < countDate || !allNumeric(arrayData, countDate))
	       		  return;
	       	  // Read before any insert, so the baseline reflects the table as it was before this
	       	  // sync.
	       	  boolean heartTableEmpty = activity.pedoDatabase.isHeartTableEmpty();
	       	  // the newest record is already stored: nothing to sync
        	  if (!activity.pedoDatabase.hasHeartRecord(arrayData[countDate-7], arrayData[countDate-6], arrayData[countDate-5],
        			  arrayData[countDate-4], arrayData[countDate-3], arrayData[countDate-2]))
        	  {
        		  // Reached only when the newest payload timestamp is not yet stored.
        		  com.jalrarel.util.LogUtil.d("PedoMainActivity", "NO sync");
        				if(!heartTableEmpty)
        				lastHeart = activity.pedoDatabase.getLatestHeartRecord();
        				if(heartTableEmpty)
        			    PedoMainActivity.heartNum = 0;
        			    else
				        PedoMainActivity.heartNum = activity.pedoDatabase.getLatestHeartNum();
        				
        			  // pendingSyncCount keeps the heart value from before this sync.
        			  PedoMainActivity.pendingSyncCount = PedoMainActivity.heartNum;
        			  com.jalrarel.util.LogUtil.d("PedoMainActivity", "pedoSyncReceiver sumPedoNum =" + PedoMainActivity.heartNum);  
        	
        	    
        		// A single record object is refilled for every record in the loop.
        		HeartRecord changeData = new HeartRecord();
        		com.jalrarel.util.LogUtil.d("PedoMainActivity", "heartSyncReceiver");
       	  		for(int i=0; i<(countDate/7); i++) {
       		
       		changeData.setYear(Integer.parseInt(arrayData[7*i]));
       		changeData.setMonth(Integer.parseInt(arrayData[(7*i) + 1]));
       		changeData.setDate(Integer.parseInt(arrayData[(7*i) + 2]));
       		changeData.setHour(Integer.parseInt(arrayData[(7*i) + 3]));
       		changeData.setMinute(Integer.parseInt(arrayData[(7*i) + 4]));
       		changeData.setSecond(Integer.parseInt(arrayData[(7*i) + 5]));
       		changeData.setNum(Integer.parseInt(arrayData[(7*i) + 6]));

       		// Only records that isLaterThanLastHeart accepts against the latest stored timestamp
       		// are inserted. heartNum ends as the value of the last inserted one.
       		if(activity.isLaterThanLastHeart(lastHeart.getYear(), lastHeart.getMonth(),              
                    lastHeart.getDate(), lastHeart.getHour(), lastHeart.getMinute(), lastHeart.getSecond(), 
                    Integer.parseInt(arrayData[7*i]), Integer.parseInt(arrayData[(7*i) + 1]),
                    Integer.parseInt(arrayData[(7*i) + 2]), Integer.parseInt(arrayData[(7*i) + 3]),
                    Integer.parseInt(arrayData[(7*i) + 4]), Integer.parseInt(arrayData[(7*i) + 5]))) {
       	  		  activity.pedoDatabase.insertHeartRecord(changeData);       	  			
       	  		  PedoMainActivity.heartNum = changeData.getNum();
       		    }
 			
       	  }    	  	
  			com.jalrarel.util.LogUtil.d("PedoMainActivity", "pedoSyncReceiver113");
        	 
        	 // The ring and the time show the final record in the payload, whether or not it was
        	 // inserted.
        	 activity.refreshHeartRing(Integer.parseInt(arrayData[countDate-1]));
        	 activity.showHeartTime(Integer.parseInt(arrayData[countDate-7]), Integer.parseInt(arrayData[countDate-6]), 
            		  Integer.parseInt(arrayData[countDate-5]), Integer.parseInt(arrayData[countDate-4]), 
            		  Integer.parseInt(arrayData[countDate-3]), Integer.parseInt(arrayData[countDate-2]));
        	 // Resets the month chart offset before the chart is redrawn.
        	 PedoMainActivity.heartDayOffset = 0;        	 
        	 activity.showHeartMonthChart();
             // The animation thread reads heartNum after the loop has updated it.
             new Thread(new HeartSyncProgressRunnable(this)).start();
             activity.refreshPedoProgress();
             activity.refreshHeartNum();
             return;
        	  }
        	  com.jalrarel.util.LogUtil.d("PedoMainActivity", "Already sync");
       }
     }
    
}
