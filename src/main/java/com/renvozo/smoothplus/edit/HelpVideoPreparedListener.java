/*
 * Once the help screen's player is prepared, it sends the player's output to a Surface built on
 * the given SurfaceTexture, shows the tip image and play button, and marks the player as ready.
 */
package com.renvozo.smoothplus.edit;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;

class HelpVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final HelpActivity activity;
    final SurfaceTexture texture;

    HelpVideoPreparedListener(HelpActivity activity, SurfaceTexture texture) {
        this.activity = activity;
        this.texture = texture;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        activity.mediaPlayer.setSurface(new Surface(texture));
        activity.tipImage.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.VISIBLE);
        // The flag is set last, so any check of isPlayerReady sees true only after the surface is
        // attached and the controls are shown.
        activity.isPlayerReady = true;
    }
}
