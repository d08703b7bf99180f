/*
 * Once the guide video's media player is prepared, routes its output to a Surface built from the
 * stored SurfaceTexture, shows the cover image and play button, and sets videoReady.
 */
package com.renvozo.smoothplus;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final GuideActivity guideActivity;
    final SurfaceTexture surfaceTexture;

    VideoPreparedListener(GuideActivity guideActivity, SurfaceTexture surfaceTexture) {
        this.guideActivity = guideActivity;
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        guideActivity.mediaPlayer.setSurface(new Surface(surfaceTexture));
        guideActivity.coverImage.setVisibility(View.VISIBLE);
        guideActivity.playButton.setVisibility(View.VISIBLE);
        // Set only after the surface is attached, so code checking videoReady sees a player that
        // already has its output surface.
        guideActivity.videoReady = true;
    }
}
