/*
 * Marks the download as cancelled on the first back-key event in the progress dialog; auto-repeat
 * events are ignored.
 */
package com.common.update.core;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;


class DownloadKeyListener implements DialogInterface.OnKeyListener {
	final ApkDownloader owner;

	DownloadKeyListener(ApkDownloader downloader){
		this.owner = downloader;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.i("DownloadService", "showDownloadDialog: BACK(CANCEL)");
			this.owner.cancelled = true;
		}
		// Returning false leaves the key to the dialog's default handling, which still closes the
		// dialog.
		return false;
	}
}
