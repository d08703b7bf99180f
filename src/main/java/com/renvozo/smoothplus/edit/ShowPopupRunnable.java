/*
 * Shows the magnifier popup over the wrinkle view. With LEFT|TOP gravity, popupPoint.x and
 * popupOffsetY act as offsets from the window's top-left corner, and both are read from the
 * listener at run time rather than when the runnable is built.
 */
package com.renvozo.smoothplus.edit;

import android.view.Gravity;

/**
 * 执行popupWindow.showAtLocation的Runnable
 */
class ShowPopupRunnable implements Runnable {
    final RemoveWrinkleListener listener;

    ShowPopupRunnable(RemoveWrinkleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.popupWindow.showAtLocation(listener.wrinkleView, Gravity.LEFT | Gravity.TOP, listener.popupPoint.x, listener.popupOffsetY);
    }
}
