/*
 * Base class for background work shown behind a loading dialog. Subclasses implement doWork, and
 * start creates a TaskThread. That thread's constructor builds and shows the dialog on the calling
 * thread, then the new thread runs doWork and dismisses the dialog. start must therefore be called
 * on a thread that may show dialogs, while doWork runs off it.
 */
package com.renvozo.smoothplus.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.elrovio.widget.LoadingDialog;
import com.renvozo.smoothplus.R;

import java.lang.ref.WeakReference;

public abstract class DialogTask {
    private boolean cancelable = true;
    /**
     * Held weakly; the context must still be alive when start runs.
     */
    private WeakReference<Context> contextRef;

    public DialogTask(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public DialogTask(Context context, boolean cancelable) {
        contextRef = new WeakReference<Context>(context);
        this.cancelable = cancelable;
    }

    final Dialog createDialog() {
        Dialog dialog;
        // Cancelable tasks get a plain Dialog and the others get a LoadingDialog; touches outside
        // cancel neither.
        if (cancelable) {
            dialog = new Dialog(contextRef.get(), R.style.loading_dialog);
        } else {
            dialog = new LoadingDialog(contextRef.get(), R.style.loading_dialog);
        }
        dialog.setContentView(R.layout.loading_dialog_progress);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        return dialog;
    }

    public abstract void doWork();

    public void start() {
        new TaskThread(this).start();
    }
}
