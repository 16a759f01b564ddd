/*
 * A ProgressDialog whose message is set once in the constructor; the caller shows and dismisses
 * it.
 */
package com.zentetor.pedo;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning "syncing" dialog shown while the app talks to the watch.
 */
class SyncProgressDialog extends ProgressDialog
{
	SyncProgressDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
	}
}
