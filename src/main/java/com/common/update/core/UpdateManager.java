/*
 * Drives the self-update flow. checkUpdate silently fetches the configuration XML into
 * rootDir/config. ConfigDownloadHandler then calls saveUpdateInfo to parse and persist it, and
 * startUpdate to compare version codes and show the notice dialog. Confirming runs downloadApk,
 * which fetches the APK into rootDir/download. ApkDownloadHandler then calls installApk, which
 * checks signatures before launching the installer. checkUpdate must run first, because it sets
 * rootDir and the config names that the later steps build paths from.
 */
package com.common.update.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.createbest.a119.isport.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class UpdateManager {
	/**
	 * Raw map filled by UpdateXmlParser, with String values keyed by element name. It stays null
	 * until a configuration file has been parsed.
	 */
	HashMap updateInfo;
	// last download state: 1 started, 2 succeeded, 4 failed, 8 ended
	int checkState = 8;
	Context context;	  
	private String rootDir,currentDir;
	private String configDirName,configFileName;
	private String apkSubDir,apkName;	 
	/**
	 * These handlers are created in the constructor, so their toasts and installer launch run on
	 * the Looper of the thread that built the manager.
	 */
	private Handler  checkHandler,configHandler,apkHandler;
	
	public UpdateManager(Context context)
	{
		this.checkHandler = new CheckUpdateHandler(this);
		this.configHandler = new ConfigDownloadHandler(this);
		this.apkHandler = new ApkDownloadHandler(this);
		this.context = context;
	}

	final void startUpdate() {
		if (isNewerVersion()) {
			showNoticeDialog();
		}
		else {
			Log.i("UpdateManager", "update: FAIL");
		}
	}

	/**
	 * Reads rootDir/config/UpdateConfig.xml. A missing or malformed file leaves updateInfo at its
	 * previous value. Settings are written only when updateInfo is non-null, so data from an
	 * earlier successful parse gets saved again.
	 */
	final void saveUpdateInfo() {
		this.currentDir = this.rootDir + "/" + this.configDirName;
		File configDir = new File(this.currentDir);

		if (!configDir.exists()) {
			configDir.mkdir();
		}
		File configFile = new File(this.currentDir, this.configFileName);
		try {
			FileInputStream fileInputStream = new FileInputStream(configFile);
			InputStream inputStream = new BufferedInputStream(fileInputStream);
			UpdateXmlParser parser = new UpdateXmlParser();

			try {
				this.updateInfo = parser.parseUpdateInfo(inputStream);
				inputStream.close();
			}
			catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.context, R.string.soft_update_check_fail, Toast.LENGTH_LONG).show();
			}
			fileInputStream.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		if (this.updateInfo != null) {
			// Only lastUpdateDate comes from the clock. The other five values are copied from the
			// map, so a missing element passes null for that key.
			String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
			SettingsStore.save(this.context, "update", "lastUpdateDate", today);
			SettingsStore.save(this.context, "update", "appName", (String) this.updateInfo.get("appName"));
			SettingsStore.save(this.context, "update", "versionCode", (String) this.updateInfo.get("versionCode"));
			SettingsStore.save(this.context, "update", "versionName", (String) this.updateInfo.get("versionName"));
			SettingsStore.save(this.context, "update", "downloadUrl", (String) this.updateInfo.get("downloadUrl"));
			SettingsStore.save(this.context, "update", "introduction", (String) this.updateInfo.get("introduction"));
		}
	}
  
	/**
	 * Compares the server versionCode with the installed one. For example, 12 against 11 gives
	 * true, while 11 against 11 shows the no-update toast and gives false. A null map returns
	 * false with no toast.
	 */
	private boolean isNewerVersion() {
		Log.i("UpdateManager", "isUpdate: " + (this.updateInfo != null ? (String) this.updateInfo.get("versionCode") : null));
		int versionCode = AppInfo.getVersionCode(this.context);
		boolean isNewer = false;

		if (this.updateInfo != null) {
			if (this.updateInfo.get("versionCode") == null) {
				Toast.makeText(this.context, R.string.soft_update_check_fail, Toast.LENGTH_LONG).show();
			}
			else {
				int serviceCode = Integer.parseInt((String) this.updateInfo.get("versionCode"));
				Log.i("UpdateManager", "isUpdate: serviceCode = " + serviceCode + "; versionCode = " + versionCode);
				if (serviceCode > versionCode) {
					isNewer = true;
				}
				else {
					Toast.makeText(this.context, R.string.soft_update_no, Toast.LENGTH_LONG).show();
				}
			}
		}
		return isNewer;
	}

	/**
	 * Fills the dialog from the persisted versionName and introduction, not from updateInfo. With
	 * no stored introduction, the detail label appears twice, followed by the no-update text.
	 */
	private void showNoticeDialog() {
		Log.i("UpdateManager", "showNoticeDialog");
		View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_update_confirm, null);
		TextView infoView = (TextView) view.findViewById(R.id.softUpdateInfo);
		TextView versionView = (TextView) view.findViewById(R.id.latestVersion);
		TextView detailView = (TextView) view.findViewById(R.id.softUpdateDetial);
		CheckBox noticeBox = (CheckBox) view.findViewById(R.id.isNoticeUpdate);
		infoView.setText(R.string.soft_update_info);
		versionView.setText(this.context.getString(R.string.soft_update_version) + ": " + SettingsStore.load(this.context, "update", "versionName", ""));
		detailView.setText(this.context.getString(R.string.soft_update_detial) + ": " + SettingsStore.load(this.context, "update", "introduction", this.context.getString(R.string.soft_update_detial) + ": " + this.context.getString(R.string.soft_update_no)));
		noticeBox.setVisibility(View.GONE);

		if (!SettingsStore.load(this.context, "update", "isNoticeUpdate", true)) {
			noticeBox.setChecked(true);
		}
		noticeBox.setOnCheckedChangeListener(new NoticeCheckListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setView(view);
		builder.setTitle(R.string.soft_update_title);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new UpdateConfirmListener(this));
		builder.setNegativeButton(R.string.soft_update_later, new LaterClickListener(this));
		builder.create().show();
	}

	final void downloadApk() {
		Log.i("UpdateManager", "downloadApk");
		// Keeps only the last path segment of appName as the file name, so a/b.apk becomes b.apk.
		// Reached only from the notice dialog, which appears only after a non-null updateInfo
		// showed a newer version.
		this.apkName = new File((String) this.updateInfo.get("appName")).getName();
		this.apkSubDir = "download";
		this.currentDir = this.rootDir + "/" + this.apkSubDir;
		ApkDownloader downloader = new ApkDownloader(this.context);
		downloader.startDownload(this.currentDir, this.apkName, (String) this.updateInfo.get("downloadUrl"), this.apkHandler);
	}

	final void installApk() {
		Log.i("UpdateManager", "installApk");
		// Rebuilds the path from apkSubDir and apkName, which downloadApk set; if the file is
		// absent, nothing happens.
		this.currentDir = this.rootDir + "/" + this.apkSubDir;
		File apkFile = new File(this.currentDir, this.apkName);

		if (apkFile.exists()) {
			// An APK whose signer set differs from the running app's is deleted and reported as a
			// failed download.
			if (!hasMatchingSignatures(apkFile)) {
				Log.i("UpdateManager", "installApk: SIGNATURE MISMATCH");
				apkFile.delete();
				Toast.makeText(this.context, this.context.getString(R.string.soft_update_download_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
			this.context.startActivity(intent);
		}
	}

	/**
	 * Returns true only when the archive and the installed package both report at least one
	 * signature and the two sets are equal, so order and duplicates are ignored. Any lookup
	 * failure counts as a mismatch.
	 */
	private boolean hasMatchingSignatures(File apkFile) {
		PackageManager pm = this.context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void checkUpdate() {	  
		Log.i("UpdateManager", "checkUpdate");

		// checkState is shared with the APK download, so a check is refused while the last code
		// from either download was start (1).
		if (this.checkState == 1) {
			Log.i("UpdateManager", "checkUpdate: return");
			return;
		}
		this.configFileName = "UpdateConfig.xml";
		this.configDirName = "config";
		// Everything lives under a directory named after the package on external storage; only
		// that last level is created here.
		this.rootDir = Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackageName(this.context);
		this.currentDir = this.rootDir + "/" + this.configDirName;
		File rootDirFile = new File(this.rootDir);

		if (!rootDirFile.exists()) {
			Log.i("UpdateManager", "checkUpdate: CREATE DIR");
			rootDirFile.mkdir();
		}
		// No Context is passed, so the configuration downloads without a dialog. A stored
		// updateUrl overrides the built-in default.
		ApkDownloader downloader = new ApkDownloader();
		downloader.startDownload(this.currentDir, this.configFileName, SettingsStore.load(this.context, "update", "updateUrl", "http://203.0.113.10/packages_ota/A119/version.xml"), this.configHandler);
	}
}
