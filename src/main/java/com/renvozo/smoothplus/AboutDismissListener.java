/*
 * Dismisses the dialog on any button press, whichever button "which" names, and keeps the
 * AboutActivity it was created with.
 */
package com.renvozo.smoothplus;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutDismissListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
