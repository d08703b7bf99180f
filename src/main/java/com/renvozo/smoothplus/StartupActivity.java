/*
 * Runs the launch screen. It registers AppsFlyer tracking, shows a store logo chosen from the
 * UMENG_CHANNEL manifest meta-data, and then routes on. A first run or an upgrade adds a launcher
 * shortcut, applies the automatic image size limit and goes straight to the guide. Any other
 * launch waits one second and then runs StartupRunnable. Stored update state is cleared on each
 * launch before routing.
 */
package com.renvozo.smoothplus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.renvozo.smoothplus.util.AnalyticsHelper;
import com.renvozo.smoothplus.util.AppHelper;
import com.renvozo.smoothplus.prefs.ImageSizePrefs;
import com.renvozo.smoothplus.prefs.LaunchPrefs;
import com.renvozo.smoothplus.prefs.UpdatePrefs;

public class StartupActivity extends BaseActivity {

    private Handler handler = new Handler();
    private static final String CHANNEL_ZHY = "zhy";
    private static final String CHANNEL_QQ = "QQ";
    private static final String CHANNEL_BAIDU = "baidu";
    private static final String CHANNEL_360 = "bao360";
    private static final String CHANNEL_AZ = "az";

    private void route() {
        // Clears any stored update offer, so About shows no update button until it is set again.
        UpdatePrefs.setHasNewVersion(this, false);
        UpdatePrefs.setUpdateUrl(this, "");

        int state = LaunchPrefs.getLaunchState(this, true);
        // a first run and an upgrade go through the guide, any other state opens home after a delay
        if (state == LaunchPrefs.STATE_FIRST_RUN || state == LaunchPrefs.STATE_UPGRADE) {
            AppHelper.addShortcut(getBaseContext(), StartupActivity.class);
            ImageSizePrefs.applyAutoMaxSize(this);
            goToGuide();
            AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_guide, R.string.ga_action_go_guide);
        } else {
            // The handler was created along with the activity, so StartupRunnable runs on the main
            // thread after 1000 ms.
            handler.postDelayed(new StartupRunnable(this), 1000L);
        }
    }

    private void showChannelLogo() {
        ImageView logo = (ImageView) findViewById(R.id.app_channel_logo_image);
        String channel = null;
        try {
            // If the package info cannot be found, channel stays null, which hides the logo just
            // as an unknown channel does.
            channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Channel names are matched exactly and case-sensitively; an empty or unrecognized value
        // hides the logo.
        if (!TextUtils.isEmpty(channel)) {
            if (channel.equals(CHANNEL_360)) {
                logo.setImageResource(R.drawable.launch_channel_logo_360);
            } else if (channel.equals(CHANNEL_AZ)) {
                logo.setImageResource(R.drawable.launch_channel_logo_az);
            } else if (channel.equals(CHANNEL_BAIDU)) {
                logo.setImageResource(R.drawable.launch_channel_logo_baidu);
            } else if (channel.equals(CHANNEL_QQ)) {
                logo.setImageResource(R.drawable.launch_channel_logo_qq);
            } else if (channel.equals(CHANNEL_ZHY)) {
                logo.setImageResource(R.drawable.launch_channel_logo_zhy);
            } else {
                logo.setVisibility(View.GONE);
            }
        } else {
            logo.setVisibility(View.GONE);
        }
    }

    private void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        // Fade transitions apply to both the guide and the Home hand-off, and finishing keeps the
        // launch screen out of the back stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    final void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void initAppsFlyer() {
        AppsFlyerLib.setAppsFlyerKey(getString(R.string.appsflyer_conversion));
        AppsFlyerLib.sendTracking(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showChannelLogo looks up the logo view.
        setContentView(R.layout.activity_launch);
        initAppsFlyer();
        showChannelLogo();
        route();
    }
}
