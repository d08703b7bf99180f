/*
 * Dismisses the dialog on any button press, ignoring which button, and keeps the SaveShareActivity
 * passed to its constructor.
 */
package com.renvozo.smoothplus;

import android.content.DialogInterface;

class SaveShareDismissListener implements DialogInterface.OnClickListener {
    final SaveShareActivity activity;

    SaveShareDismissListener(SaveShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
