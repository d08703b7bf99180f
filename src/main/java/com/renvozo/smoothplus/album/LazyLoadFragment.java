/*
 * Calls the subclass's lazyLoad on each resume that follows a pause, never on the first resume
 * after creation.
 */
package com.renvozo.smoothplus.album;

import android.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {
    private boolean pendingLoad = false;

    protected abstract void lazyLoad();

    @Override
    public void onPause() {
        super.onPause();
        pendingLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingLoad) {
            // Cleared before lazyLoad runs, so one pause yields one call.
            pendingLoad = false;
            lazyLoad();
        }
    }
}
