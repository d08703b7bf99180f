/*
 * Toolbar menu handler for the edit screen. Each known item first logs an analytics event, under
 * the model-photo or common category depending on fromModelPhoto, then calls save or help on the
 * activity. Any other item id falls through the switch without an action.
 */
package com.renvozo.smoothplus.edit;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.util.AnalyticsHelper;

class EditMenuClickListener implements Toolbar.OnMenuItemClickListener {
    final EditActivity activity;

    EditMenuClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sub_menu_save:
                if (activity.fromModelPhoto) {
                    AnalyticsHelper.trackEvent(activity.getApplication(),
                            R.string.func_edit,
                            R.string.param_edit_model_save);
                } else {
                    AnalyticsHelper.trackEvent(activity.getApplication(),
                            R.string.func_edit_common,
                            R.string.param_edit_model_save);
                }

                // The event is logged before saveImage runs, so it is recorded whatever the save
                // then does.
                activity.saveImage();
                break;
            case R.id.sub_menu_help:
                if (activity.fromModelPhoto) {
                    AnalyticsHelper.trackEvent(activity.getApplication(),
                            R.string.func_edit,
                            R.string.param_edit_home_help);
                } else {
                    AnalyticsHelper.trackEvent(activity.getApplication(),
                            R.string.func_edit_common,
                            R.string.param_edit_home_help);
                }
                activity.openHelp();
                break;
        }
        // True is returned for every item, including ids not handled above, so the toolbar treats
        // all clicks as consumed.
        return true;
    }
}
