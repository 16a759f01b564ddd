/*
 * Handles a step sync broadcast. The UTF-8 payload is split on spaces: field 3 is a battery level,
 * and field 4 is a '/'-separated run of 7-field records. After closing the sync dialog and showing
 * the battery, it checks whether the newest record is already stored. If it is not, it walks the
 * records and inserts each one later than the latest stored step record, with a running total and
 * a week number. It then refreshes the stats, the time and the day chart, and starts
 * SyncProgressRunnable. The running total lives in the static sumPedoNum of PedoMainActivity.
 */
package com.zentetor.pedo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentetor.pedometer.StepRecord;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class PedoSyncReceiver extends BroadcastReceiver  
{ 
    final PedoMainActivity activity;
    
    PedoSyncReceiver(PedoMainActivity parentInstance){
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
		com.jalrarel.util.LogUtil.d("PedoMainActivity","pedoSyncReceiver111");
		// This default record stays the comparison baseline when the table is empty.
		StepRecord lastStep = new StepRecord();
		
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
    	com.jalrarel.util.LogUtil.d("PedoMainActivity","mAlarmReceiver11111 "+str);
    	
        String[] arrstr = str.split(" ");
        // Acts only when there are five fields and the battery field is an integer.
        if (arrstr.length < 5 || !isNumeric(arrstr[3]))
            return;
        String strCount= arrstr[4];
        String strBattery = arrstr[3];
        int pedoBettery = Integer.parseInt(strBattery);
        
        activity.dismissSyncDialog();
        activity.showPedoBattery(pedoBettery);
         
         int countDate=0;
         // A one-character record field means there are no records; after the battery is shown,
         // nothing else happens.
         if(strCount.length() != 1) {
           // countDate is used as the field count. For example, 14 gives two records; the newest
           // timestamp is in fields 7 to 12 and its step count in field 13.
           countDate = activity.countChar(strCount,'/');
         com.jalrarel.util.LogUtil.d("PedoMainActivity","mAlarmReceiver11111 length== "+ strCount.length() + " count=" + countDate);
         // each record is 7 fields: year/month/day/hour/minute/second/steps
         String[] arrayData = strCount.split("/");
	       	  // Requires at least one full record, enough split entries and all fields numeric
	       	  // before any is parsed.
	       	  if (countDate < 7 || arrayData.length < countDate || !allNumeric(arrayData, countDate))
	       		  return;
	       	  // Read before any insert, so it reflects the table as it was before this sync.
	       	  boolean stepTableEmpty = activity.pedoDatabase.isUserTableEmpty();
	       	  // the newest record is already stored: nothing to sync
        	  if (!activity.pedoDatabase.hasRecord(arrayData[countDate-7], arrayData[countDate-6], arrayData[countDate-5],
        			  arrayData[countDate-4], arrayData[countDate-3], arrayData[countDate-2]))
        	  {
        		  // Reached only when the newest payload timestamp is not yet stored.
        		  com.jalrarel.util.LogUtil.d("PedoMainActivity", "NO sync");
        			  if(!stepTableEmpty)
        		         lastStep = activity.pedoDatabase.getLatestStepRecord();

        				// sumPedoNum is reset only for an empty table; otherwise its current value
        				// is the base for the running total.
        				if(stepTableEmpty)
        			    PedoMainActivity.sumPedoNum = 0;
        				
        			  // pendingSyncCount keeps the total from before this sync, and
        			  // SyncProgressRunnable starts the ring from it.
        			  PedoMainActivity.pendingSyncCount = PedoMainActivity.sumPedoNum;
        			  com.jalrarel.util.LogUtil.d("PedoMainActivity", "pedoSyncReceiver sumPedoNum =" + PedoMainActivity.sumPedoNum);  
        	
       		// Reused across records to build each record's date for the week number; now1 starts
       		// as the current time.
       		Calendar c1=Calendar.getInstance();	
       		Date now1=new Date();
        		StepRecord changeData = new StepRecord();
        		com.jalrarel.util.LogUtil.d("PedoMainActivity", "pedoSyncReceiver112");
       	  		for(int i=0; i<(countDate/7); i++) {
       		changeData.setYear(Integer.parseInt(arrayData[7*i]));
       		changeData.setMonth(Integer.parseInt(arrayData[(7*i) + 1]));
       		changeData.setDate(Integer.parseInt(arrayData[(7*i) + 2]));
       		changeData.setHour(Integer.parseInt(arrayData[(7*i) + 3]));
       		changeData.setMinute(Integer.parseInt(arrayData[(7*i) + 4]));
       		changeData.setSecond(Integer.parseInt(arrayData[(7*i) + 5]));
       		changeData.setNum(Integer.parseInt(arrayData[(7*i) + 6]));
       		if(activity.isLaterThanLastPedo(lastStep.getYear(), lastStep.getMonth(),              
                    lastStep.getDate(), lastStep.getHour(), lastStep.getMinute(), lastStep.getSecond(), 
                    Integer.parseInt(arrayData[7*i]), Integer.parseInt(arrayData[(7*i) + 1]),
                    Integer.parseInt(arrayData[(7*i) + 2]), Integer.parseInt(arrayData[(7*i) + 3]),
                    Integer.parseInt(arrayData[(7*i) + 4]), Integer.parseInt(arrayData[(7*i) + 5]))) 
            {
       	  				// Each accepted record adds its steps to the running total, and the total
       	  				// so far is stored with that record. For example, a base of 1000 and
       	  				// records of 200 and 300 store 1200 and 1500.
       	  				PedoMainActivity.sumPedoNum += Integer.parseInt(arrayData[7*i + 6]);
       	  				changeData.setSumNum(PedoMainActivity.sumPedoNum);
       	  	         // The payload month is 1-based and Calendar months are 0-based, hence the -1;
       	  	         // payload month 3 becomes Calendar month 2.
       	  	         c1.set(Integer.parseInt(arrayData[7*i]),Integer.parseInt(arrayData[(7*i) + 1])-1,Integer.parseInt(arrayData[(7*i) + 2]));                  	                
       	  	         SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
       	  	         String strDate=df.format(c1.getTime());
       	  	         // The day is formatted as yyyy-MM-dd and parsed back with yy-MM-dd.
       	  	         // SimpleDateFormat reads a year of more than two digits literally, so now1
       	  	         // becomes midnight of that day.
       	  	         SimpleDateFormat formatter1 = new SimpleDateFormat("yy-MM-dd");
       	  			try {
       	  				now1 = formatter1.parse(strDate);
       	  			} catch (ParseException e1) {
       	  				// If parsing fails, now1 keeps its previous value.
       	  				e1.printStackTrace();
       	  			}
       	  			changeData.setWeekNum(activity.getWeekOfYear(now1));
       	  			
       	  			// One record object is refilled and inserted for each accepted record.
       	  			activity.pedoDatabase.insertStepRecord(changeData);       	  			
            }
 			
       	  }    	  	
  			com.jalrarel.util.LogUtil.d("PedoMainActivity", "pedoSyncReceiver113");
        	 
        	 // The stats and time show the final record in the payload, whether or not it was
        	 // inserted.
        	 activity.showPedoStats(Integer.parseInt(arrayData[countDate-1]));
        	 activity.showPedoTime(Integer.parseInt(arrayData[countDate-7]), Integer.parseInt(arrayData[countDate-6]), 
            		  Integer.parseInt(arrayData[countDate-5]), Integer.parseInt(arrayData[countDate-4]), 
            		  Integer.parseInt(arrayData[countDate-3]), Integer.parseInt(arrayData[countDate-2]));
        	 // Both are reset to 0 before showPedoDayChart redraws.
        	 PedoMainActivity.detailType = 0;
        	 PedoMainActivity.pedoDayOffset = 0;        	 
        	 activity.showPedoDayChart();
             // The animation thread reads sumPedoNum and pendingSyncCount after the loop has
             // updated the total.
             new Thread(new SyncProgressRunnable(this)).start();
             activity.refreshFinishPercent();
             return;
        	  }
        	  com.jalrarel.util.LogUtil.d("PedoMainActivity", "Already sync");
       }
    } 
}
