/*
 * Once the edit screen's tip player is prepared, it sends output to a Surface built on the given
 * SurfaceTexture, shows the tip controls if they exist, and marks the player as ready.
 */
package com.renvozo.smoothplus.edit;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final EditActivity activity;
    final SurfaceTexture texture;

    VideoPreparedListener(EditActivity activity, SurfaceTexture texture) {
        this.activity = activity;
        this.texture = texture;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        activity.mediaPlayer.setSurface(new Surface(texture));
        // If either control is not yet set, showing them is skipped, but isPlayerReady below is
        // still set to true.
        if (activity.playButton != null && activity.tipImage != null) {
            activity.tipImage.setVisibility(View.VISIBLE);
            activity.playButton.setVisibility(View.VISIBLE);
        }
        activity.isPlayerReady = true;
    }
}
