/*
 * Update button of the notice dialog: closes the dialog, then starts the APK download through
 * UpdateManager.downloadApk.
 */
package com.common.update.core;

import android.content.DialogInterface;


class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	UpdateConfirmListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.manager.downloadApk();
	}
}
