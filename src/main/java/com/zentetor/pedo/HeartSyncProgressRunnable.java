/*
 * Animates the heart progress ring on a background thread, stepping it one unit every 100 ms.
 */
package com.zentetor.pedo;

class HeartSyncProgressRunnable implements Runnable 
{    
    public void run() 
	{    
    	// The target is heartNum as a whole percentage of heartMax. For example, heartNum 72 and
    	// heartMax 200 give 36, so the ring is set to 0 through 36 in 37 updates over about 3.7 s.
    	int count = PedoMainActivity.heartNum * 100 / heartSync.activity.heartMax;
    	for(int i=0; i<=count ; i++)
	    {    	      
    		  heartSync.activity.heartProgressRing.setProgress(i);
	          try { 
	                 Thread.sleep(100); 
	          } 
	          catch (InterruptedException e) { 
	                 e.printStackTrace(); 
          } 
	    } 		
     } 
    
    final HeartSyncReceiver heartSync;
    
    HeartSyncProgressRunnable(HeartSyncReceiver parentInstance){
    	heartSync = parentInstance;
    }
	
}
