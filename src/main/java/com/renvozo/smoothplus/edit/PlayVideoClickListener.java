/*
 * Replay button handler for the edit screen's tip video. Once the player exists and is prepared,
 * it logs a replay event, marks the tip as replayed, hides the tip image and play button, and
 * starts playback.
 */
package com.renvozo.smoothplus.edit;

import android.view.View;

import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.util.AnalyticsHelper;

class PlayVideoClickListener implements View.OnClickListener {
    final EditActivity activity;

    PlayVideoClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before isPlayerReady is set are ignored, so this handler never starts
        // an unprepared player.
        if (activity.mediaPlayer != null && activity.isPlayerReady) {
            if (activity.fromModelPhoto) {
                AnalyticsHelper.trackEvent(activity.getApplication(),
                        R.string.func_edit,
                        R.string.param_edit_popup_replay);
            } else {
                AnalyticsHelper.trackEvent(activity.getApplication(),
                        R.string.func_edit_common,
                        R.string.param_edit_popup_replay);
            }

            // Setting this flag stops DismissTipClickListener from logging its close event later.
            activity.hasPlayedTipAgain = true;
            activity.tipImage.setVisibility(View.GONE);
            activity.playButton.setVisibility(View.GONE);
            activity.mediaPlayer.start();
        }
    }
}
