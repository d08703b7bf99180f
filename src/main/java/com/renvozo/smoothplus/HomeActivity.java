/*
 * Hosts the home screen, with buttons that open the album, the editor and About. Album and editor
 * launches first pass a storage permission check. On Android M and later, a missing permission
 * starts a request, and the result, matched by request code, resumes the same launch. When not
 * arriving from the guide, onCreate queues HomeInitRunnable on a thread pool. showPushDialog shows
 * its dialog only while the resumed flag kept by onResume and onPause is set.
 */
package com.renvozo.smoothplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.elrovio.utils.ThreadPoolUtils;
import com.facebook.appevents.AppEventsLogger;
import com.renvozo.smoothplus.album.AlbumActivity;
import com.renvozo.smoothplus.util.AnalyticsHelper;
import com.renvozo.smoothplus.util.AppHelper;
import com.renvozo.smoothplus.edit.EditActivity;
import com.renvozo.smoothplus.prefs.LaunchPrefs;
import com.renvozo.smoothplus.prefs.UpdatePrefs;
import com.renvozo.smoothplus.push.AppPushBean;
import com.renvozo.smoothplus.push.UpdateBean;
import com.renvozo.smoothplus.widget.InteriorWebView;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Distinct request codes let onRequestPermissionsResult tell which launch to resume.
     */
    private static final int PERMISSION_REQUEST_ALBUM = 257;
    private static final int PERMISSION_REQUEST_EDIT = 258;
    public static final String EXTRA_FROM_GUIDE_KEY = "EXTRA_IS_FROM_GUIDE";
    private boolean resumed = false;

    /**
     * Returns true when the caller may proceed now: below Android M, or with write access already
     * granted. A false return means a request was started, and the launch is retried from
     * onRequestPermissionsResult if it is granted.
     */
    @TargetApi(Build.VERSION_CODES.M) private boolean requestStoragePermission(int requestCode) {
        boolean hasPermission = true;
        if (AppHelper.isAndroidM()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
            }
        }
        return hasPermission;
    }

    private void bindClicks() {
        findViewById(R.id.btn_open_album).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
    }

    private void checkUpdateIfNeeded() {
        // Arriving from the guide skips the update request for this launch.
        if (!getIntent().getBooleanExtra(EXTRA_FROM_GUIDE_KEY, false)) {
            requestUpdate();
        }
    }

    private void requestUpdate() {
        ThreadPoolUtils.execute(new HomeInitRunnable(this));
    }

    UpdateBean updateInfo;
    AppPushBean pushInfo;

    @SuppressLint("SetJavaScriptEnabled") final void showPushDialog() {
        // Shows nothing unless the screen is resumed and push info with a non-empty URL is
        // present.
        if (!resumed || pushInfo == null || TextUtils.isEmpty(pushInfo.getUrl())) {
            return;
        }

        final Dialog pushDialog = new Dialog(this, R.style.dialog);
        View pushView = LayoutInflater.from(this).inflate(R.layout.dialog_push, null);
        pushDialog.setContentView(pushView);
        // Back and outside touches cannot dismiss the dialog, so only the exit button's
        // DismissClickListener closes it.
        pushDialog.setCancelable(false);
        pushDialog.setCanceledOnTouchOutside(false);
        pushView.findViewById(R.id.push_dialog_exit_btn).setOnClickListener(new DismissClickListener(this, pushDialog));
        InteriorWebView pushWebView = (InteriorWebView) pushView.findViewById(R.id.push_dialog_web_view);
        pushWebView.loadUrl(pushInfo.getUrl());
        pushDialog.show();
        // The push id is recorded only after the dialog has been shown.
        UpdatePrefs.addPushId(this, pushInfo.getId());
        MobclickAgent.onEvent(this, getString(R.string.um_event_home_show_push_dialog));
    }

    private void openAlbum() {
        startActivity(new Intent(this, AlbumActivity.class));
    }

    private void openEdit() {
        // A second permission check guards the edit launch, including when it is reached from
        // onRequestPermissionsResult.
        if(AppHelper.checkStoragePermission(this)) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra(EditActivity.EXTRA_FROM_MODEL_PHOTO, true);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_album:
                AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_nav, R.string.ga_action_nav_open_album);
                if (requestStoragePermission(PERMISSION_REQUEST_ALBUM)) {
                    openAlbum();
                }
                break;
            case R.id.about:
                AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_nav, R.string.ga_action_nav_open_about);
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_edit:
                AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_nav, R.string.ga_action_nav_open_edit);
                if (requestStoragePermission(PERMISSION_REQUEST_EDIT)) {
                    openEdit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindClicks();
        checkUpdateIfNeeded();
        AnalyticsHelper.trackScreen(getApplication(), R.string.ga_screen_home_activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_ALBUM) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            }
        } else if (requestCode == PERMISSION_REQUEST_EDIT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openEdit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        resumed = true;
    }

    @Override protected void onDestroy() {
        // Clears the per-session video tips flag when Home is destroyed, so it does not carry over
        // to the next Home instance.
        if (LaunchPrefs.getFlag(this, LaunchPrefs.KEY_VIDEO_TIPS_SHOWN_CURRENT)) {
            LaunchPrefs.setFlag(this, LaunchPrefs.KEY_VIDEO_TIPS_SHOWN_CURRENT, false);
        }
        super.onDestroy();
    }
}
