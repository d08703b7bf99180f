/*
 * When the help video ends, it shows the help screen's tip image and play button again so that
 * playback can be started once more.
 */
package com.renvozo.smoothplus.edit;

import android.media.MediaPlayer;
import android.view.View;

class HelpVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final HelpActivity activity;

    HelpVideoCompletionListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.tipImage.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
