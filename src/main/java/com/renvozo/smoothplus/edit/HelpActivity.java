/*
 * Shows a help screen that plays the bundled help video in a TextureView margined to the video's
 * aspect ratio below the top bar. The player is created when the view's surface becomes available
 * and released when that surface is destroyed. Playback starts only from the play button once the
 * player is ready, and the back button closes the screen. A fast double tap is ignored.
 */
package com.renvozo.smoothplus.edit;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrovio.utils.DoubleClickUtils;
import com.elrovio.utils.DensityUtils;
import com.renvozo.smoothplus.BaseActivity;
import com.renvozo.smoothplus.R;

import java.io.IOException;

public class HelpActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {
    private static final int TOP_BAR_HEIGHT_DP = 44;
    /**
     * Width divided by height of the video, compared against the same ratio of the screen area
     * below the top bar.
     */
    private static final float VIDEO_ASPECT_RATIO = 0.5620609f;
    boolean isPlayerReady = false;
    ImageButton playButton;
    MediaPlayer mediaPlayer;
    ImageView tipImage;

    /**
     * Does nothing until the player exists and is ready; starting playback hides the tip image and
     * the play button.
     */
    private void playVideo() {
        if (this.mediaPlayer != null && this.isPlayerReady) {
            this.tipImage.setVisibility(View.GONE);
            this.playButton.setVisibility(View.GONE);
            this.mediaPlayer.start();
        }
    }

    /**
     * Same setup as in EditActivity: reset puts a reused player back to idle before setDataSource,
     * a failed data source only prints the stack trace, and preparation runs asynchronously.
     */
    private void prepareVideo(SurfaceTexture surface) {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        this.mediaPlayer.reset();

        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.smooth_help);
        try {
            this.mediaPlayer.setDataSource(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.mediaPlayer.prepareAsync();
        this.mediaPlayer.setOnPreparedListener(new HelpVideoPreparedListener(this, surface));
        this.mediaPlayer.setOnCompletionListener(new HelpVideoCompletionListener(this));
    }

    @Override
    public void onClick(View v) {
        // DoubleClickUtils.isFastDoubleClick drops rapid repeated taps.
        if (!DoubleClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    return;
                case R.id.play_button:
                    playVideo();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        findViewById(R.id.btn_back).setOnClickListener(this);

        this.tipImage = (ImageView) findViewById(R.id.iv_tip);
        this.playButton = (ImageButton) findViewById(R.id.play_button);
        this.playButton.setOnClickListener(this);
        // Hidden at first; onResume shows it once a prepared player exists.
        this.playButton.setVisibility(View.GONE);

        TextureView textureView = (TextureView) findViewById(R.id.video_view);
        textureView.setSurfaceTextureListener(this);

        // Letterbox the video view so it keeps the video's aspect ratio below the top bar
        int screenWidth = DensityUtils.getScreenWidth(this);
        int screenHeight = DensityUtils.getScreenHeight(this) - DensityUtils.dip2px(this, TOP_BAR_HEIGHT_DP);
        float ratio = (float) screenWidth / screenHeight;
        // When the area is wider than the video, equal side margins narrow the view; when it is
        // taller, equal top and bottom margins shorten it; an exact match changes nothing. For an
        // area 1080 pixels wide and 1800 high the ratio is 0.6, so each side margin is ceil((1080
        // − 0.5620609 × 1800) / 2) = ceil(34.15) = 35.
        if (VIDEO_ASPECT_RATIO < ratio) {
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            videoParams.leftMargin = (int) Math.ceil((screenWidth - VIDEO_ASPECT_RATIO * screenHeight) / 2.0f);
            videoParams.rightMargin = videoParams.leftMargin;
            textureView.setLayoutParams(videoParams);
        } else if (VIDEO_ASPECT_RATIO > ratio) {
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            videoParams.topMargin = (int) Math.ceil((screenHeight - screenWidth / VIDEO_ASPECT_RATIO) / 2.0f);
            videoParams.bottomMargin = videoParams.topMargin;
            textureView.setLayoutParams(videoParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is left paused; the play button reappears so the user restarts it.
        if (this.mediaPlayer != null && this.isPlayerReady) {
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareVideo(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Releasing here and clearing isPlayerReady stops onResume from offering a player that is
        // gone; a new surface prepares a new one.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.isPlayerReady = false;
        }
        // The texture view releases the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
