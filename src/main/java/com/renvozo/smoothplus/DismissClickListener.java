/*
 * Dismisses the dialog handed to its constructor when the clicked view fires, holding the
 * HomeActivity alongside it; the clicked view itself is ignored.
 */
package com.renvozo.smoothplus;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final HomeActivity activity;
    final Dialog dialog;

    DismissClickListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
