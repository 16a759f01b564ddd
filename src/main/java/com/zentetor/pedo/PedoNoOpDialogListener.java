/*
 * Dialog button handler for PedoMainActivity whose onClick takes no action, whichever button is
 * pressed.
 */
package com.zentetor.pedo;

import android.content.DialogInterface;

class PedoNoOpDialogListener implements DialogInterface.OnClickListener{
    final PedoMainActivity activity;

    PedoNoOpDialogListener(PedoMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {

    }
}
