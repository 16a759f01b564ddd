/*
 * Dialog button handler that calls saveSettings and closes UserSettingActivity only when it
 * returns true; otherwise the screen stays open.
 */
package com.zentetor.pedo;

import android.content.DialogInterface;

class UserSettingExitListener implements DialogInterface.OnClickListener{
    final UserSettingActivity activity;

    UserSettingExitListener(UserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        if (activity.saveSettings())
        {
            activity.finish();
        }
    }
}
