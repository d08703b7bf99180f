/*
 * Starts an ACTION_VIEW intent for the constant SaveShareActivity.MARKET_URL from the owning
 * activity, so the system picks the app that handles the link. The pressed button's index is
 * ignored.
 */
package com.renvozo.smoothplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button handler: opens the store page of the missing app, then dismisses the dialog.
 */
class MarketClickListener implements DialogInterface.OnClickListener {
    final SaveShareActivity activity;

    MarketClickListener(SaveShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SaveShareActivity.MARKET_URL)));
        dialog.dismiss();
    }
}
