/*
 * Dialog button handler that dismisses the dialog, clears the activity's image stack and then
 * finishes the edit activity, in that order.
 */
package com.renvozo.smoothplus.edit;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    ExitConfirmListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.clearImgStack();
        activity.finish();
    }
}
