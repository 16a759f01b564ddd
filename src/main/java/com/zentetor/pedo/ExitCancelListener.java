/*
 * A cancel listener holding the PedoMainActivity it was built with. Its onClick body is empty, so
 * a press calls no app code.
 */
package com.zentetor.pedo;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener 
{    
    final PedoMainActivity activity;
    
    ExitCancelListener(PedoMainActivity parentInstance){
    	activity =parentInstance;
    }

	/**
	 * Does nothing; the dialog behaves as it would without a listener.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{ 
	
    }
}
