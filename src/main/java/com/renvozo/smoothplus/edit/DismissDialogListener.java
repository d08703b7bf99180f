/*
 * Dialog button handler that only closes the dialog; onClick never uses the activity it holds.
 */
package com.renvozo.smoothplus.edit;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    DismissDialogListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
