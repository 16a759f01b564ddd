/*
 * A dialog button handler that finishes the owning activity and then ends the process with
 * System.exit(0). It does this whichever button was pressed.
 */
package com.zentetor.pedo;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener 
{    
    final PedoMainActivity activity;
    
    ExitClickListener(PedoMainActivity parentInstance){
    	activity =parentInstance;
    }

	public void onClick(DialogInterface dialog, int which) 
	{ 
		
		activity.finish();
		System.exit(0);
    }
}
