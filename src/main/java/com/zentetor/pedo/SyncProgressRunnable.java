/*
 * Animates the step progress ring on a background thread, from the percentage before the sync up
 * to the new one, one unit every 100 ms.
 */
package com.zentetor.pedo;

class SyncProgressRunnable implements Runnable 
{    
    public void run() 
	{    
    	// For example, sumPedoNum 3000, pendingSyncCount 1000 and targetSteps 10000 give count 20.
    	// The ring then goes from 10 to 30 in 21 updates.
    	int count = (PedoMainActivity.sumPedoNum - PedoMainActivity.pendingSyncCount) * 100 / sync.activity.targetSteps;
    	for(int i=0; i<=count ; i++) 
	    {
    		  // With a zero baseline, the ring simply counts up from 0 to count.
    		  if(PedoMainActivity.pendingSyncCount != 0)
                  sync.activity.pedoProgressRing.setProgress(((PedoMainActivity.pendingSyncCount * 100) / sync.activity.targetSteps) + i);
              else
                  sync.activity.pedoProgressRing.setProgress(i); 
    	      
	          try { 
	                 Thread.sleep(100); 
	          } 
	          catch (InterruptedException e) { 
	                 e.printStackTrace(); 
          } 
	    } 		
     } 
    
    final PedoSyncReceiver sync;
    
    SyncProgressRunnable(PedoSyncReceiver parentInstance){
    	sync = parentInstance;
    }
	
}
