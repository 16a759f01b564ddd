/*
 * Runs the blocking HTTP download on a background thread, streaming the response into
 * savePath/fileName in 1024-byte chunks and reporting through the owner's handler. Codes arrive in
 * a fixed order. Code 1 comes before connecting. Then either 2 (the stream ended normally) or 4 (a
 * URL or I/O error) follows. Code 8 comes last, after the streams close and the dialog is
 * dismissed. If external storage is not mounted, nothing is fetched and only 8 is sent.
 */
package com.common.update.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {
	final ApkDownloader owner;

	DownloadThread(ApkDownloader downloader) {
		this.owner = downloader;
	}

	public void run() {
		HttpURLConnection connection = null;
		FileOutputStream fileOutput = null;
		try {
			Log.i("DownloadService", "DownloadThread: BEGIN");

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				URL url = new URL(this.owner.downloadUrl);		
				if (this.owner.handler != null) this.owner.handler.sendEmptyMessage(1);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				int contentLength = connection.getContentLength();
				InputStream inputStream = connection.getInputStream();

				File dir = new File(this.owner.savePath);

				if (!dir.exists()) {
					Log.i("DownloadService", "DownloadThread: FILE PATH NOT EXIST");
					// mkdir creates just the last directory, so this relies on the root directory
					// made in checkUpdate already existing.
					dir.mkdir();
				}

				File file = new File(this.owner.savePath, this.owner.fileName);
				fileOutput = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int total = 0;
				while (true) {
					int read = inputStream.read(buffer);
					total += read;
					// Percentage of the declared length; for example, 512 of 2048 bytes gives 25.
					this.owner.progress = (int) ((float) total / contentLength * 100.0F);
					if (this.owner.progressBar != null) {
						this.owner.progressBar.setProgress(this.owner.progress);
					}

					if (read <= 0){
						if(this.owner.handler != null) this.owner.handler.sendEmptyMessage(2);
						break;
					}
					else fileOutput.write(buffer, 0, read);
					// Cancellation is checked after writing, so the chunk just read is kept. The
					// partial file stays on disk and no success code is sent.
					if (this.owner.cancelled)
						break;
				}
				fileOutput.close();
				inputStream.close();
			}
		}
		catch (MalformedURLException e) {
			if (this.owner.handler != null) this.owner.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
		catch (IOException e) {
			if (this.owner.handler != null) this.owner.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
		finally {
			try {
				if (fileOutput != null) fileOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) connection.disconnect();
		}
		Log.i("DownloadService", "DownloadThread: END");

		if (this.owner.dialog != null) this.owner.dialog.dismiss();
		if (this.owner.handler != null) this.owner.handler.sendEmptyMessage(8);
	}
}
