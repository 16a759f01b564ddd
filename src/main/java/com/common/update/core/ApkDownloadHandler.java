/*
 * Reacts to the status codes that an APK download thread posts. Each code is copied into
 * UpdateManager's shared checkState field. A toast reports success or failure, and installation
 * starts once the file is complete.
 */
package com.common.update.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.createbest.a119.isport.R;

class ApkDownloadHandler extends Handler {
	final UpdateManager manager;

	ApkDownloadHandler(UpdateManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Message codes: 1 means the download started, 2 means it finished normally (toast, then
	 * installApk), 4 means it failed with an exception, and 8 means the thread ended. Other codes
	 * are ignored.
	 */
	public void handleMessage(Message message)
	{
		switch (message.what) {
    default:
    	break;
    case 1:
    	Log.i("UpdateManager", "updateHandler: (DOWNLOAD)");
    	this.manager.checkState = 1;
    	break;
    	
    case 2:
    	Log.i("UpdateManager", "updateHandler: (DOWNLOAD_SUCCESS)");
    	this.manager.checkState = 2;
        Toast.makeText(this.manager.context, this.manager.context.getString(R.string.soft_update_download_success), Toast.LENGTH_SHORT).show();
        this.manager.installApk();
        break;
    case 4:
    	Log.i("UpdateManager", "updateHandler: (DOWNLOAD_FAIL)");
    	this.manager.checkState = 4;
    	Toast.makeText(this.manager.context, this.manager.context.getString(R.string.soft_update_download_fail), Toast.LENGTH_SHORT).show();
    	break;
    case 8:
    	Log.i("UpdateManager", "updateHandler: (DOWNLOAD_END)");
    	this.manager.checkState = 8;
    	}
    }
}
