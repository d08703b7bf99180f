/*
 * Handles a click on the dialog's negative button: calls the builder's negative listener with
 * BUTTON_NEGATIVE if one is set at click time, then dismisses the dialog even when no listener is
 * set.
 */
package com.renvozo.smoothplus.util;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    final CustomDialog dialog;
    final DialogBuilder builder;

    NegativeClickListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }

}
