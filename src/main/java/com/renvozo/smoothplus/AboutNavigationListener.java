/*
 * Finishes the given AboutActivity on any click, serving as its toolbar navigation handler.
 */
package com.renvozo.smoothplus;

import android.view.View;

class AboutNavigationListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutNavigationListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
