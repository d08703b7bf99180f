/*
 * Click handler for the OK button of ImagePickerFragment alerts; it only closes the dialog it
 * belongs to.
 */
package com.renvozo.smoothplus.album;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
    final ImagePickerFragment fragment;

    AlertDismissListener(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
