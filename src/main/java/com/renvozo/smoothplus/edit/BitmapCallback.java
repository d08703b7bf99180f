/*
 * Callback contract for receiving a finished Bitmap once it is ready.
 */
package com.renvozo.smoothplus.edit;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bm);
}
