/*
 * Holds an AboutActivity and a url given at construction. On any button press it starts an
 * ACTION_VIEW intent for that url from the activity, leaving the system to choose the handling
 * app.
 */
package com.renvozo.smoothplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Update dialog button handler: opens the update url, then dismisses the dialog.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;
    final String url;

    UpdateClickListener(AboutActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        dialog.dismiss();
    }
}
