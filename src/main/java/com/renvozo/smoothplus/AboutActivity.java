/*
 * Shows the About screen with a toolbar back arrow, a button that replays the guide, and an update
 * button. The update button appears only when the stored update state reports a new version with a
 * non-empty download URL. It opens a confirm dialog carrying that URL. The replay button starts
 * GuideActivity marked as coming from About, so the guide returns here instead of opening Home.
 */
package com.renvozo.smoothplus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvozo.smoothplus.util.AnalyticsHelper;
import com.renvozo.smoothplus.util.AppHelper;
import com.renvozo.smoothplus.prefs.UpdatePrefs;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Closes this screen when the toolbar navigation icon is tapped.
     */
    private View.OnClickListener navigationClickListener = new AboutNavigationListener(this);

    private void showUpdateDialog() {
        String url = UpdatePrefs.getUpdateUrl(this);
        // An empty URL shows no dialog; otherwise the positive button hands the URL to
        // UpdateClickListener and cancel goes to AboutDismissListener.
        if (!TextUtils.isEmpty(url)) {
            AppHelper.showDialog(this, null, getString(R.string.update_dialog_msg), getString(R.string.update_dialog_btn_ok),
                new UpdateClickListener(this, url), getString(R.string.dialog_btn_cancel), new AboutDismissListener(this), null, false);
        }
    }

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // GuideActivity reads this flag to finish back to this screen instead of opening Home, and
        // to let the back key close it.
        intent.putExtra(GuideActivity.EXTRA_FROM_ABOUT_KEY, true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_update_btn:
                showUpdateDialog();
                break;
            case R.id.about_reuse_btn:
                AnalyticsHelper.trackEvent(getApplication(), R.string.ga_category_about, R.string.ga_action_about_activity_start_guide);
                openGuide();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((Toolbar) findViewById(R.id.about_toolbar)).setNavigationOnClickListener(navigationClickListener);

        Button updateBtn = (Button) findViewById(R.id.about_update_btn);
        Button reAnimBtn = (Button) findViewById(R.id.about_reuse_btn);
        reAnimBtn.setOnClickListener(this);

        // With no update to offer, INVISIBLE keeps the update button's space in the layout, and
        // the replay button's bottom margin is reset from about_btn_bottom_margin. The cast
        // requires the replay button to sit in a RelativeLayout.
        if (!UpdatePrefs.hasNewVersion(this) || TextUtils.isEmpty(UpdatePrefs.getUpdateUrl(this))) {
            updateBtn.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams reAnimBtnParams = (RelativeLayout.LayoutParams) reAnimBtn.getLayoutParams();
            reAnimBtnParams.bottomMargin = (int) getResources().getDimension(R.dimen.about_btn_bottom_margin);
            reAnimBtn.setLayoutParams(reAnimBtnParams);
        } else {
            updateBtn.setVisibility(View.VISIBLE);
            updateBtn.setOnClickListener(this);
        }

        AnalyticsHelper.trackScreen(getApplication(), R.string.ga_screen_about_activity);
    }
}
