/*
 * Converts dp to pixels with the display density and reads the screen's pixel size from the same
 * display metrics.
 */
package com.elrovio.utils;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive dp; for example,
        // 10 dp at density 2.75 gives 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
