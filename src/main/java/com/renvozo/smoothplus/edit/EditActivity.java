/*
 * Runs the photo-smoothing edit screen. It loads either the bundled model photo or the image at
 * the path passed in the intent, keeps an unedited original beside a working copy, and records
 * each working image in an ImgStack so undo and redo can reload earlier versions from its cache
 * files. onBitmapReady starts a WrinkleSmoothTask at the chosen strength. Holding the compare
 * button shows the original. Saving either reuses the path stored on the current step or starts a
 * SaveImageTask, then moves on to SaveShareActivity. An optional tip dialog plays the raw help
 * video on a TextureView through a MediaPlayer.
 */
package com.renvozo.smoothplus.edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elrovio.utils.BitmapUtil;
import com.elrovio.utils.ToastUtils;
import com.facebook.appevents.AppEventsLogger;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.smoothplus.BaseCompatActivity;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.SaveShareActivity;
import com.renvozo.smoothplus.util.AnalyticsHelper;
import com.renvozo.smoothplus.util.AppHelper;
import com.renvozo.smoothplus.util.ImagePaths;
import com.renvozo.smoothplus.prefs.ImageSizePrefs;
import com.renvozo.smoothplus.prefs.LaunchPrefs;

import java.io.IOException;
import java.io.Serializable;

public class EditActivity extends BaseCompatActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener, BitmapCallback {
    public static final String EXTRA_FROM_MODEL_PHOTO = "EXTRA_FROM_MODEL_PHOTO";
    public static final String EXTRA_PATH = "EXTRA_PATH";
    private static final String SAVED_STATE_IMG_STACK = "SAVED_STATE_IMG_STACK";
    /**
     * The two smoothing strengths; onClick sets smoothLevel to one of them, and onBitmapReady
     * reads it to choose labels.
     */
    private static final int SMOOTH_LEVEL_HIGH = 100;
    private static final int SMOOTH_LEVEL_LOW = 60;
    private ImageButton compareButton;
    /**
     * Working image shown in the view; undo and redo load earlier versions into this same object
     * instead of replacing it.
     */
    NativeBitmap currentBitmap;
    /**
     * Result of detectFace: null when the detector finds no face.
     */
    FaceDetector.Face face;
    /**
     * Square around the detected face in full-size image coordinates, with a half-side equal to
     * the eye distance; detectFace sets it only when a face is found.
     */
    RectF faceRect;
    Handler handler = new Handler();
    ImgStack imgStack;
    private String imagePath;
    private View.OnClickListener navigationClickListener = new ActionClickListener(this);
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new EditMenuClickListener(this);
    /**
     * Unedited image, shown while the compare button is held; currentBitmap starts as a copy of
     * it.
     */
    NativeBitmap originalBitmap;
    ImageButton playButton;
    MediaPlayer mediaPlayer;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ImageView smoothHighButton;
    private ImageView smoothLowButton;
    int smoothLevel = SMOOTH_LEVEL_HIGH;
    ImageView tipImage;
    private Toolbar toolbar;
    RemoveWrinkleView wrinkleView;
    boolean isSmoothing = false;
    boolean fromModelPhoto = false;
    /**
     * Checked by onResume before it shows the play button; cleared together with the player when
     * the video surface is destroyed.
     */
    boolean isPlayerReady = false;
    boolean isTipsShowing = false;
    boolean isImageReady = false;
    boolean hasTrackedScale = false;
    boolean hasPlayedTipAgain = false;

    /**
     * Shows currentBitmap with the given face area and refreshes the undo and redo buttons; does
     * nothing before an image is loaded. An ordinary exception shows a failure toast, while an
     * OutOfMemoryError shows the out-of-memory toast and asks the runtime for a garbage
     * collection.
     */
    void applyFaceArea(RectF faceArea) {
        if (currentBitmap != null) {
            try {
                this.wrinkleView.setFaceImage(this.currentBitmap.getImage(), faceArea);
                this.wrinkleView.invalidate();
                updateUndoRedoButtons();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, R.string.next_download_failed);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtils.showToast(this, R.string.oom);
                System.gc();
            }
        }
    }

    /**
     * Reuses an existing player; reset returns it to the idle state, which MediaPlayer requires
     * before setDataSource can be called again. The help video is addressed as an android.resource
     * URI built from the package name and the raw resource id. A failed setDataSource only prints
     * the stack trace. prepareAsync returns at once, and the prepared listener is handed the
     * surface.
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
        this.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this, surface));
        this.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
    }


    /**
     * Used when a saved stack is recovered after recreation: the deserialized stack is kept and a
     * LoadImagesTask is started in place of the PrepareTask used on a fresh start.
     */
    private void restoreImgStack(ImgStack stack) {
        this.imgStack = stack;
        new LoadImagesTask(this, this, false).start();
    }

    void startSaveShare(String path) {
        Intent intent = new Intent(this, SaveShareActivity.class);
        intent.putExtra("SAVE_PATH_EXTRA", path);
        intent.putExtra(EXTRA_FROM_MODEL_PHOTO, this.fromModelPhoto);
        startActivity(intent);
    }

    /**
     * imagePath is read only for a user photo; for the model photo it stays null and
     * loadOriginalBitmap decodes the bundled drawable instead.
     */
    private void readIntentExtras() {
        this.fromModelPhoto = getIntent().getBooleanExtra(EXTRA_FROM_MODEL_PHOTO, false);
        if (!this.fromModelPhoto) {
            this.imagePath = getIntent().getStringExtra(EXTRA_PATH);
        }
    }

    private void bindViews() {
        this.wrinkleView = (RemoveWrinkleView) findViewById(R.id.remove_wrinkle_view);
        this.wrinkleView.setOnMaskReadyListener(this);
        this.wrinkleView.setImgScaleChangedListener(new EditActivityScaleListener(this));

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(this.navigationClickListener);
        this.toolbar.setOnMenuItemClickListener(this.menuItemClickListener);

        this.undoButton = (ImageButton) findViewById(R.id.btn_undo);
        this.undoButton.setOnClickListener(this);
        this.redoButton = (ImageButton) findViewById(R.id.btn_redo);
        this.redoButton.setOnClickListener(this);
        // The compare button gets a touch listener rather than a click listener because it must
        // react to both press and release.
        this.compareButton = (ImageButton) findViewById(R.id.btn_compare);
        this.compareButton.setOnTouchListener(this);
        this.smoothLowButton = (ImageView) findViewById(R.id.btn_smooth_low);
        this.smoothLowButton.setOnClickListener(this);
        this.smoothHighButton = (ImageView) findViewById(R.id.btn_smooth_high);
        this.smoothHighButton.setOnClickListener(this);
    }

    private void createImgStack() {
        this.imgStack = new ImgStack();
    }

    /**
     * Fills originalBitmap, then pushes a copy into the stack; on a fresh stack that copy becomes
     * step 0, cached in slot 0. The model photo is decoded from a drawable and copied into a
     * NativeBitmap of the same size. A user photo is loaded from imagePath, with its size capped
     * by ImageSizePrefs.getMaxSize. Because the view and the stack work on currentBitmap,
     * originalBitmap stays unedited for comparing.
     */
    final void loadOriginalBitmap() {
        if (this.fromModelPhoto) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.model_photo);
            if (bitmap != null && !bitmap.isRecycled()) {
                this.originalBitmap = NativeBitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight());
                this.originalBitmap.setImage(bitmap);
            }
        } else {
            this.originalBitmap = NativeBitmap.createBitmap(this.imagePath, ImageSizePrefs.getMaxSize(this));
        }
        this.currentBitmap = this.originalBitmap.copy();
        this.imgStack.pushCacheImg(this.currentBitmap);
    }

    private void startLoadImage() {
        new PrepareTask(this, this, false).start();
    }

    /**
     * These tip flags are read from LaunchPrefs under fixed keys; this class only reads them and
     * never writes them.
     */
    final boolean hasShownFirstVideoTips() {
        return LaunchPrefs.getFlag(this, "HAS_FIRST_SHOW_VIDEO_TIPS");
    }

    final boolean hasShownSecondVideoTips() {
        return LaunchPrefs.getFlag(this, "HAS_SECOND_SHOW_VIDEO_TIPS");
    }

    final boolean isCurrentRunningVideoTipsShown() {
        return LaunchPrefs.getFlag(this, LaunchPrefs.KEY_VIDEO_TIPS_SHOWN_CURRENT);
    }

    /**
     * Registers the activity as the TextureView's listener, so the MediaPlayer is prepared when
     * the dialog's surface appears and released when that surface is destroyed. The close button
     * dismisses the dialog through DismissTipClickListener. The tip image and play button are kept
     * in fields so onResume can show the play button again.
     */
    final void showVideoTipsDialog() {
        Dialog dialog = new Dialog(this, R.style.NoFrame);
        View virContentView = LayoutInflater.from(this).inflate(R.layout.dialog_video_edit, null);
        dialog.setContentView(virContentView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.video_tip_dialog_animation);

        View mCloseView = virContentView.findViewById(R.id.btn_close);
        mCloseView.setOnClickListener(new DismissTipClickListener(this, dialog));

        ((TextureView) virContentView.findViewById(R.id.video_view)).setSurfaceTextureListener(this);

        this.tipImage = (ImageView) virContentView.findViewById(R.id.iv_tip);
        this.playButton = (ImageButton) virContentView.findViewById(R.id.play_button);
        // The play button stays hidden until the player is ready.
        this.playButton.setVisibility(View.GONE);
        this.playButton.setOnClickListener(new PlayVideoClickListener(this));

        dialog.show();
    }

    // Detects on a downscaled RGB_565 copy, then maps the face rect back to full size
    final void detectFace() {
        // Detection runs on a copy at most 200 pixels wide. For a 1000×800 image, sizeRatio is
        // 0.2, which gives 200×160. A face found at midpoint (100, 80) with eye distance 20 gives
        // the rect (80, 60, 120, 100), and the inverse scale of 5 maps it back to (400, 300, 600,
        // 500). Images 200 pixels wide or narrower are used at their own size and need no mapping.
        int maxWidth = 200;
        int width = this.originalBitmap.getWidth();
        int height = this.originalBitmap.getHeight();

        float sizeRatio = 1.0f;
        NativeBitmap scaledBitmap;
        if (width <= maxWidth) {
            scaledBitmap = this.originalBitmap;
        } else {
            sizeRatio = (float) maxWidth / width;
            width = (int) (width * sizeRatio);
            height = (int) (height * sizeRatio);
            scaledBitmap = this.originalBitmap.scale(width, height);
        }

        Bitmap scaledImage = scaledBitmap.getImage();
        Bitmap.Config config = scaledImage.getConfig();
        Bitmap bitmap565 = scaledImage;
        // FaceDetector only accepts RGB_565 bitmaps, so any other or unknown config is copied to
        // RGB_565 and the intermediate bitmap is recycled.
        if (config == null || config != Bitmap.Config.RGB_565) {
            bitmap565 = scaledImage.copy(Bitmap.Config.RGB_565, false);
            BitmapUtil.recycle(scaledImage);
        }

        // The detector is asked for at most one face; if none is found, faces[0] stays null, face
        // becomes null and faceRect keeps its earlier value.
        FaceDetector detector = new FaceDetector(bitmap565.getWidth(), bitmap565.getHeight(), 1);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        detector.findFaces(bitmap565, faces);

        this.face = faces[0];

        if (this.face != null) {
            PointF mid = new PointF();
            this.face.getMidPoint(mid);
            this.faceRect = new RectF();
            this.faceRect.left = mid.x - this.face.eyesDistance();
            this.faceRect.top = mid.y - this.face.eyesDistance();
            this.faceRect.right = mid.x + this.face.eyesDistance();
            this.faceRect.bottom = mid.y + this.face.eyesDistance();
            if (sizeRatio != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f / sizeRatio, 1.0f / sizeRatio);
                matrix.mapRect(this.faceRect);
            }
        }
    }

    final void clearImgStack() {
        if (this.imgStack != null) {
            this.imgStack.clear();
        }
    }

    /**
     * Redraws the view after currentBitmap has been changed in place, for example by undo or redo,
     * and updates the buttons; its error handling matches applyFaceArea.
     */
    final void refreshCurrentBitmap() {
        if (this.currentBitmap != null) {
            try {
                this.wrinkleView.setImage(this.currentBitmap.getImage());
                this.wrinkleView.invalidate();
                updateUndoRedoButtons();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, R.string.next_download_failed);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtils.showToast(this, R.string.oom);
                System.gc();
            }
        }
    }

    /**
     * Asks for confirmation only when at least one edit can be undone; with only the original
     * left, the cache directory is deleted and the screen closes at once.
     */
    final void confirmExit() {
        if (this.imgStack.canUndo()) {
            AppHelper.showDialog(this, null,
                    getString(R.string.next_ai_select_app_exit),
                    getString(R.string.btn_confirm),
                    new ExitConfirmListener(this),
                    getString(R.string.btn_cancel),
                    new DismissDialogListener(this),
                    null,
                    false);
        } else {
            clearImgStack();
            finish();
        }
    }

    final void openHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    /**
     * If the current step was already saved, the share screen opens with the path stored on that
     * step instead of writing the file again; otherwise a fresh path from ImagePaths starts a
     * SaveImageTask.
     */
    final void saveImage() {
        if (this.currentBitmap != null) {
            if (this.imgStack.isCurrentImgSaved()) {
                startSaveShare(this.imgStack.getCurrentImgSavePath());
                return;
            }
            String newSmoothPath = ImagePaths.newSmoothPath();
            new SaveImageTask(this, this, false, newSmoothPath).start();
        }
    }

    /**
     * ImgStack.undo loads the previous step's cached image into currentBitmap; analytics, the
     * redraw and the button updates happen only when that load succeeds.
     */
    private void undoEdit() {
        if (this.imgStack.undo(this.currentBitmap)) {
            if (this.fromModelPhoto) {
                AnalyticsHelper.trackEvent(getApplication(), R.string.model_photo_page, R.string.event_undo);
            } else {
                AnalyticsHelper.trackEvent(getApplication(), R.string.edit_page, R.string.event_undo);
            }
            refreshCurrentBitmap();
            updateUndoRedoButtons();
        }
    }

    /**
     * Mirrors undoEdit, moving one step forward.
     */
    private void redoEdit() {
        if (this.imgStack.redo(this.currentBitmap)) {
            if (this.fromModelPhoto) {
                AnalyticsHelper.trackEvent(getApplication(), R.string.model_photo_page, R.string.event_redo);
            } else {
                AnalyticsHelper.trackEvent(getApplication(), R.string.edit_page, R.string.event_redo);
            }
            refreshCurrentBitmap();
            updateUndoRedoButtons();
        }
    }

    /**
     * Starts a WrinkleSmoothTask on the supplied bitmap at the strength chosen at this moment. Any
     * smoothLevel other than the low value is labelled strong. For the model photo, the same
     * choice also picks the Facebook event name.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // isSmoothing stops a repeated callback from starting a second smoothing task.
        if (!this.isSmoothing) {
            this.isSmoothing = true;
            int categoryId;
            if (this.smoothLevel == SMOOTH_LEVEL_LOW) {
                categoryId = R.string.mild_category;
            } else {
                categoryId = R.string.strong_category;
            }
            if (this.fromModelPhoto) {
                AnalyticsHelper.trackEventWithLabel(getApplication(), R.string.model_photo_page, R.string.event_save, categoryId);
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                String eventName;
                if (this.smoothLevel == SMOOTH_LEVEL_LOW) {
                    eventName = getString(R.string.facebook_mild);
                } else {
                    eventName = getString(R.string.facebook_strong);
                }
                logger.logEvent(eventName);
            } else {
                AnalyticsHelper.trackEventWithLabel(getApplication(), R.string.edit_page, R.string.event_save, categoryId);
            }
            new WrinkleSmoothTask(this, this, false, bitmap).start();
        }
    }

    protected void updateUndoRedoButtons() {
        // INVISIBLE, not GONE, so the hidden compare button still keeps its layout space.
        this.compareButton.setVisibility(this.imgStack.canUndo() ? View.VISIBLE : View.INVISIBLE);
        // Undo is enabled from step 1 onward, so the original itself can never be undone; redo is
        // enabled only while steps lie ahead of the current one.
        this.undoButton.setEnabled(this.imgStack.canUndo());
        this.redoButton.setEnabled(this.imgStack.canRedo());
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        // Choosing the level that is already active does nothing; otherwise the two icons swap
        // between their selected and normal drawables. The new level takes effect only when the
        // next onBitmapReady starts smoothing.
        switch (v.getId()) {
            case R.id.btn_smooth_high:
                if (this.smoothLevel != SMOOTH_LEVEL_HIGH) {
                    this.smoothHighButton.setImageResource(R.drawable.smooth_high);
                    this.smoothLowButton.setImageResource(R.drawable.smooth_low_normal);
                    this.smoothLevel = SMOOTH_LEVEL_HIGH;
                    return;
                }
                return;
            case R.id.btn_undo:
                undoEdit();
                return;
            case R.id.btn_redo:
                redoEdit();
                return;
            case R.id.btn_smooth_low:
                if (this.smoothLevel != SMOOTH_LEVEL_LOW) {
                    this.smoothLowButton.setImageResource(R.drawable.smooth_low);
                    this.smoothHighButton.setImageResource(R.drawable.smooth_high_normal);
                    this.smoothLevel = SMOOTH_LEVEL_LOW;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        readIntentExtras();
        bindViews();
        // A fresh start creates a new stack, which deletes any old cache directory, and then loads
        // the image. After recreation the saved stack is restored; a missing entry or one of the
        // wrong type falls back to a fresh start.
        if (savedInstanceState == null) {
            createImgStack();
            startLoadImage();
        } else {
            Serializable historyStack = savedInstanceState.getSerializable(SAVED_STATE_IMG_STACK);
            if (historyStack == null || !(historyStack instanceof ImgStack)) {
                createImgStack();
                startLoadImage();
            } else {
                restoreImgStack((ImgStack) historyStack);
            }
        }
        if (this.fromModelPhoto) {
            AnalyticsHelper.trackScreen(getApplication(), R.string.model_photo);
        } else {
            AnalyticsHelper.trackScreen(getApplication(), R.string.edit_screen);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tab_images, menu);
        this.toolbar.setTitle(null);
        return true;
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
        // Playback is not resumed automatically; the play button is shown so the user restarts it.
        // playButton is null until the tip dialog has been built, hence the extra check.
        if (this.mediaPlayer != null && this.isPlayerReady && this.playButton != null) {
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the stack's step records, counters and cache directory path go into the bundle; the
        // images themselves stay in the cache files.
        if (this.imgStack != null) {
            outState.putSerializable(SAVED_STATE_IMG_STACK, this.imgStack);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareVideo(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Releasing the player and clearing isPlayerReady keeps onResume from offering playback on
        // a player that no longer exists; a new surface prepares a fresh player.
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

    /**
     * While pressed, the view shows the original; on release or cancel it shows the working image
     * again.
     * Returning false leaves the event to the button's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.fromModelPhoto) {
                AnalyticsHelper.trackEvent(getApplication(), R.string.model_photo_page, R.string.event_origin);
            } else {
                AnalyticsHelper.trackEvent(getApplication(), R.string.edit_page, R.string.event_origin);
            }
            this.wrinkleView.setImage(this.originalBitmap.getImage());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.wrinkleView.setImage(this.currentBitmap.getImage());
        }
        // Redraws on every touch event, including moves between press and release.
        this.wrinkleView.invalidate();
        return false;
    }
}
