/*
 * Holds the parameters and shared state for one HTTP download, which a single DownloadThread
 * carries out. The thread reads downloadUrl, savePath, fileName and handler straight from these
 * fields, so startDownload must set them before starting it. An optional progress dialog lets the
 * cancel button or back key raise the flag that the thread polls.
 */
package com.common.update.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.createbest.a119.isport.R;

public class ApkDownloader {
	String downloadUrl = null;
	String fileName = null;
	String savePath = null;
	ProgressBar progressBar = null;
	Dialog dialog = null;
	private Context context = null;		
	Handler handler = null;		
	/**
	 * Created once in the constructor, and a Java Thread cannot be started twice, so every
	 * download needs a new ApkDownloader.
	 */
	private DownloadThread downloadThread = null;
	int progress;	
	/**
	 * Volatile because the dialog listeners write it on the UI thread and the download thread
	 * reads it after each chunk.
	 */
	volatile boolean cancelled = false;

	public ApkDownloader() {
		downloadThread = new DownloadThread(this);    	
	}	

	public ApkDownloader(Context context) {
		this.context = context;
		downloadThread = new DownloadThread(this);    	
	}	

	private void showDownloadDialog() {
		Log.i("DownloadService", "showDownloadDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.updateProgressBar);
		builder.setView(view);
		builder.setNegativeButton(R.string.soft_update_cancel, new DownloadCancelListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false); 
		dialog.show();      
		dialog.setOnKeyListener(new DownloadKeyListener(this));	
	}

	public void startDownload(String savePath, String fileName, String url, Handler handler) {
		downloadUrl = url;        
		this.savePath = savePath;
		this.fileName = fileName;
		this.handler = handler;
		this.cancelled = false;

		Log.i("DownloadService", "download: file_path = " + this.savePath + "; file_name = " + this.fileName 
				+ "; down_url = " + this.downloadUrl + "; handler = " + handler);

		// Only an instance built with a Context shows the progress dialog. The no-argument form
		// downloads silently and reports only through the handler.
		if(context != null) {
			showDownloadDialog();
		}
		downloadThread.start();
	}
}
