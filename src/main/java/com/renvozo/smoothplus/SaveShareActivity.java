/*
 * Shows the actions available after an image is saved, using the file path passed in
 * EXTRA_SAVE_PATH_KEY. The share button sends the file through the system chooser. Another button
 * opens the file in an external photo app when that package is installed, or offers a market link
 * otherwise. The remaining buttons return to an existing Home screen or go back to the preview.
 * Tracked actions log an analytics category that depends on whether EditActivity's
 * EXTRA_FROM_MODEL_PHOTO flag was set.
 */
package com.renvozo.smoothplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.renvozo.smoothplus.edit.EditActivity;
import com.renvozo.smoothplus.util.AnalyticsHelper;
import com.renvozo.smoothplus.util.AppHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SaveShareActivity extends BaseActivity implements View.OnClickListener {

    private String savePath;
    public static final String EXTRA_SAVE_PATH_KEY = "SAVE_PATH_EXTRA";
    private static final String TARGET_PACKAGE = "com.mt.mtxx.mtxx";
    private static final String BEAUTY_ACTIVITY_CLASS = "com.mt.mtxx.mtxx.beauty.BeautyMainActivity";
    private static final String MEIRONG_ACTION = "com.renvozo.intent.action.MEIRONG";
    /**
     * Market link for the package in TARGET_PACKAGE, offered through MarketClickListener when that
     * package is not installed.
     */
    static final String MARKET_URL = "market://details?id=" + TARGET_PACKAGE;

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing Home in the task and
        // delivers the intent to that instance instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void openInBeautyApp() {
        MobclickAgent.onEvent(this, getString(R.string.um_event_save_share_open_in_beauty));
        if (AppHelper.isPackageInstalled(this, TARGET_PACKAGE)) {
            Intent intent = new Intent();
            // The explicit component, together with the custom action and a file URI, hands the
            // saved image straight to that app's activity.
            intent.setClassName(TARGET_PACKAGE, BEAUTY_ACTIVITY_CLASS);
            intent.setAction(MEIRONG_ACTION);
            intent.setData(Uri.fromFile(new File(savePath)));
            startActivity(intent);
        } else {
            AppHelper.showDialog(this, null, getString(R.string.save_share_not_install_photo), getString(R.string.save_share_not_install_dialog_btn_ok),
                new MarketClickListener(this), getString(R.string.dialog_btn_cancel), new SaveShareDismissListener(this), null, false);
        }
    }

    private void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The image goes out as a file URI in EXTRA_STREAM with a wildcard image type, so any app
        // that accepts images can be picked.
        Uri imageUri = Uri.fromFile(new File(savePath));
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(intent, getString(R.string.save_share_sharing)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_share_share_btn:
                AppsFlyerLib.sendTrackingWithEvent(this, getString(R.string.appsflyer_id_2), "");
                // The model-photo flag selects the single-compare category, and any other start
                // logs under multi-compare; the same split repeats for the reuse and open-in-app
                // buttons.
                if (getIntent().getBooleanExtra(EditActivity.EXTRA_FROM_MODEL_PHOTO, false)) {
                    AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_single_compare, R.string.ga_action_share_tap);
                } else {
                    AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_multi_compare, R.string.ga_action_share_tap);
                }
                shareImage();
                break;
            case R.id.save_share_reuse_btn:
                if (getIntent().getBooleanExtra(EditActivity.EXTRA_FROM_MODEL_PHOTO, false)) {
                    AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_single_compare, R.string.ga_action_reuse_tap);
                } else {
                    AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_multi_compare, R.string.ga_action_reuse_tap);
                }
                goHome();
                break;
            case R.id.save_share_beauty_btn:
                if (getIntent().getBooleanExtra(EditActivity.EXTRA_FROM_MODEL_PHOTO, false)) {
                    AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_single_compare, R.string.ga_action_beauty_tap);
                } else {
                    AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_multi_compare, R.string.ga_action_beauty_tap);
                }
                openInBeautyApp();
                break;
            case R.id.save_share_back_to_preview_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        // A missing or empty path closes the screen, since the share and open-in-app actions both
        // build a file from it.
        savePath = getIntent().getStringExtra(EXTRA_SAVE_PATH_KEY);
        if (TextUtils.isEmpty(savePath)) {
            finish();
        }

        findViewById(R.id.save_share_back_to_preview_btn).setOnClickListener(this);
        findViewById(R.id.save_share_beauty_btn).setOnClickListener(this);
        findViewById(R.id.save_share_share_btn).setOnClickListener(this);
        findViewById(R.id.save_share_reuse_btn).setOnClickListener(this);

        // The screen view is tracked under a separate name when editing started from the model
        // photo.
        if (getIntent().getBooleanExtra(EditActivity.EXTRA_FROM_MODEL_PHOTO, false)) {
            AnalyticsHelper.trackScreen(getApplication(), R.string.ga_screen_save_share_model_photo_activity);
        } else {
            AnalyticsHelper.trackScreen(getApplication(), R.string.ga_screen_save_share_activity);
        }
    }
}
