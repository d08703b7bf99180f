/*
 * A dialog with a caller-chosen theme that the back key cannot cancel.
 */
package com.elrovio.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A loading dialog that back does not cancel; it stays until its task dismisses it.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Also stops a touch outside the dialog from cancelling it, since that needs the dialog to
        // be cancelable.
        setCancelable(false);
    }
}
