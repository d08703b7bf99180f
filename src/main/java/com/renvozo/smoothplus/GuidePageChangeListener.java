/*
 * Keeps the guide's page indicators in step with the ViewPager. On each page selection it repaints
 * every indicator and reports the selected page's screen to analytics, while scroll events are
 * ignored.
 */
package com.renvozo.smoothplus;

import android.support.v4.view.ViewPager;

import com.renvozo.smoothplus.util.AnalyticsHelper;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Sets the focused indicator image for the selected page and the unfocused image for the rest,
     * and tracks the selected page's screen.
     */
    @Override
    public void onPageSelected(int position) {
        // Walks all PAGE_COUNT indicators, so activity.indicators must hold at least that many
        // entries.
        for (int i = 0; i < GuideActivity.PAGE_COUNT; i++) {
            if (i == position) {
                // Page 0 reports the first guide screen and any other selected page reports the
                // second; e.g. selecting page 1 reports guide2.
                AnalyticsHelper.trackScreen(activity.getApplication(), i == 0 ? R.string.analytics_screen_guide1 : R.string.analytics_screen_guide2);
                activity.indicators.get(i).setImageResource(R.drawable.page_indicator_focused_orange);
            } else {
                activity.indicators.get(i).setImageResource(R.drawable.page_indicator_unfocused_blue);
            }
        }
    }
}
