/*
 * Shows the guide's play button again when the media player reports that playback has reached its
 * end.
 */
package com.renvozo.smoothplus;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final GuideActivity guideActivity;

    VideoCompletionListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        guideActivity.playButton.setVisibility(View.VISIBLE);
    }
}
