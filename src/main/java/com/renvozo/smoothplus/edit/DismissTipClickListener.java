/*
 * Close handler for the tip video dialog. It logs a close event only when the tip has not been
 * replayed, then always dismisses the dialog.
 */
package com.renvozo.smoothplus.edit;

import android.app.Dialog;
import android.view.View;

import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.util.AnalyticsHelper;

class DismissTipClickListener implements View.OnClickListener {
    final EditActivity activity;
    final Dialog dialog;

    DismissTipClickListener(EditActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A replay sets hasPlayedTipAgain, so closing after a replay logs nothing.
        if (!activity.hasPlayedTipAgain) {
            // The same close parameter is filed under the model-photo or the common edit category,
            // depending on fromModelPhoto.
            if (activity.fromModelPhoto) {
                AnalyticsHelper.trackEvent(activity.getApplication(),
                        R.string.func_edit,
                        R.string.param_edit_popup_x);
            } else {
                AnalyticsHelper.trackEvent(activity.getApplication(),
                        R.string.func_edit_common,
                        R.string.param_edit_popup_x);
            }
        }
        dialog.dismiss();
    }
}
