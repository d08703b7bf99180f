/*
 * When the edit screen's tip video ends, it shows the tip image and play button again so that
 * PlayVideoClickListener can replay it.
 */
package com.renvozo.smoothplus.edit;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final EditActivity activity;

    VideoCompletionListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.tipImage.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
