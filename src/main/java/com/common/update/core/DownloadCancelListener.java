/*
 * Cancel button of the download dialog: closes it and raises the flag, so DownloadThread stops
 * after its current chunk.
 */
package com.common.update.core;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	DownloadCancelListener(ApkDownloader downloader) {
		this.owner = downloader;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.cancelled = true;
	}
}
