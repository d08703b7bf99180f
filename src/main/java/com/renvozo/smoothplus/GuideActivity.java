/*
 * Runs a two-page guide: a page with an intro video drawn on a TextureView, and a last page with
 * an enter button. The video player is created when the texture surface becomes available and
 * released when it is destroyed. videoReady tracks whether playback may start. Leaving the guide
 * returns to the caller when it was started from About, or otherwise opens Home marked as coming
 * from the guide. The back key works only in the About case.
 */
package com.renvozo.smoothplus;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.elrovio.utils.DoubleClickUtils;
import com.renvozo.smoothplus.util.AnalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {

    MediaPlayer mediaPlayer;
    ImageButton playButton;
    ImageView coverImage;
    private ViewPager pager;
    ArrayList<View> pageViews = new ArrayList<>();
    ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * Must not exceed the length of indicatorIds, since onCreate indexes that array once per page.
     */
    static final int PAGE_COUNT = 2;
    private int[] indicatorIds = new int[]{
        R.id.guide_indicator_0,
        R.id.guide_indicator_1
    };
    /**
     * Reset to false whenever the player is released; startVideo refuses to play and onResume
     * keeps the play button hidden until it is true.
     */
    boolean videoReady = false;
    public static final String EXTRA_FROM_ABOUT_KEY = "EXTRA_IS_FROM_ABOUT";

    private void addPages() {
        // The play button starts hidden and onResume shows it once the video is ready; the surface
        // listener set here is what triggers prepareVideo.
        View videoView = getLayoutInflater().inflate(R.layout.pager_guide_video, null);
        TextureView videoTV = (TextureView) videoView.findViewById(R.id.guide_video);
        videoTV.setSurfaceTextureListener(this);
        playButton = (ImageButton) videoView.findViewById(R.id.guide_video_play_btn);
        playButton.setOnClickListener(this);
        playButton.setVisibility(View.GONE);
        coverImage = (ImageView) videoView.findViewById(R.id.guide_video_cover_image);
        pageViews.add(videoView);

        View lastView = getLayoutInflater().inflate(R.layout.pager_guide_last, null);
        View enterApp = lastView.findViewById(R.id.guide_enter_btn);
        enterApp.setOnClickListener(this);
        pageViews.add(lastView);
    }

    private void prepareVideo(SurfaceTexture surface) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to the idle state, which setDataSource requires.
        mediaPlayer.reset();

        // Builds an android.resource URI made of the package name followed by the raw resource id
        // of the bundled guide video.
        String videoPath = "android.resource://" + this.getPackageName() + "/";
        Uri uri = Uri.parse(videoPath + R.raw.guide);
        try {
            mediaPlayer.setDataSource(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preparation is asynchronous, so playback waits for the prepared state instead of
        // starting here.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this, surface));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
    }

    private void startVideo() {
        if (mediaPlayer != null) {
            // Tapping play before preparation completes does nothing, and the cover image and play
            // button stay as they are.
            if (videoReady) {
                coverImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                mediaPlayer.start();
            }
        }
    }

    private void finishGuide() {
        // From About the guide just closes. Otherwise Home is opened with EXTRA_FROM_GUIDE_KEY
        // set, which makes Home skip its update request on that launch.
        if (getIntent().getBooleanExtra(EXTRA_FROM_ABOUT_KEY, false)) {
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(HomeActivity.EXTRA_FROM_GUIDE_KEY, true);
            startActivity(intent);
            finish();
        }
    }

    @Override public void onBackPressed() {
        // Without a call to super, the back key does nothing when the guide was not started from
        // About, so the enter button is the only way forward.
        if (getIntent().getBooleanExtra(EXTRA_FROM_ABOUT_KEY, false)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickUtils reports as a fast double click are ignored, so one gesture
        // triggers at most one action.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.guide_enter_btn:
                AppsFlyerLib.sendTrackingWithEvent(this, getString(R.string.appsflyer_id_3), "");
                AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_guide, R.string.ga_action_guide_activity_enter_app);
                finishGuide();
                break;
            case R.id.guide_video_play_btn:
                AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_guide, R.string.ga_action_guide_activity_play_tap);
                startVideo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        pager = (ViewPager) findViewById(R.id.guide_pager);
        // Collects one indicator view per page, in page order.
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView indicator = (ImageView) findViewById(indicatorIds[i]);
            indicators.add(indicator);
        }

        addPages();
        pager.setAdapter(new GuidePagerAdapter(this));
        pager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing leaves the player prepared, so onResume can offer the play button again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && videoReady && playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareVideo(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing videoReady along with the player means a later surface must prepare a fresh
        // player before play is allowed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            videoReady = false;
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
