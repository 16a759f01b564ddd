/*
 * Later button of the update notice: it only closes the dialog, so nothing more happens until
 * checkUpdate runs again.
 */
package com.common.update.core;

import android.content.DialogInterface;


class LaterClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	LaterClickListener(UpdateManager manager){
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
