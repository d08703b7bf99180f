/*
 * Click handler that sends every click on its view to the edit screen's exit confirmation, keeping
 * the activity only for that call.
 */
package com.renvozo.smoothplus.edit;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final EditActivity activity;

    ActionClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit();
    }
}
