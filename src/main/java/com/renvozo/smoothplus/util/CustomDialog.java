/*
 * Plain Dialog subclass that forwards a context and an optional theme resource to Dialog;
 * DialogBuilder creates its instances.
 */
package com.renvozo.smoothplus.util;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
