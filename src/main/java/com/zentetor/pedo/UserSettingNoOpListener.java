/*
 * Dialog button handler for UserSettingActivity whose onClick does nothing, whichever button is
 * pressed.
 */
package com.zentetor.pedo;

import android.content.DialogInterface;

class UserSettingNoOpListener implements DialogInterface.OnClickListener{
    final UserSettingActivity activity;

    UserSettingNoOpListener(UserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {

    }
}
