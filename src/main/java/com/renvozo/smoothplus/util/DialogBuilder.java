/*
 * Collects a title, message, button texts, listeners and cancel flags through chained setters.
 * create then inflates the common dialog layout into a themed CustomDialog. Buttons that have text
 * get a PositiveClickListener or NegativeClickListener, which read this builder's listener fields
 * at click time and then dismiss the dialog. create does not show the dialog; callers call show.
 */
package com.renvozo.smoothplus.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovio.utils.DensityUtils;
import com.renvozo.smoothplus.R;

public class DialogBuilder {
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Back cancels by default unless setCancelable(false) is called; canceledOnTouchOutside starts
     * as false.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside;
    private Context context;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Package-visible so the click listener classes can read them when a button is pressed, which
     * means changing them after create still affects later clicks.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(int titleId) {
        // The cast requires the resource text to be a plain String; styled text comes back as a
        // Spanned and the cast throws ClassCastException.
        this.title = (String) context.getText(titleId);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(int msgId) {
        this.message = (String) context.getText(msgId);
        return this;
    }

    public DialogBuilder setMessage(String msg) {
        this.message = msg;
        return this;
    }

    public DialogBuilder setNegativeButton(int negId, DialogInterface.OnClickListener listener) {
        this.negativeText = (String) context.getText(negId);
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String neg, DialogInterface.OnClickListener listener) {
        this.negativeText = neg;
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(int posId, DialogInterface.OnClickListener listener) {
        this.positiveText = (String) context.getText(posId);
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(String pos,
                                           DialogInterface.OnClickListener listener) {
        this.positiveText = pos;
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public CustomDialog create() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CustomDialog dialog = new CustomDialog(context, R.style.cd_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Inflating with a null root drops the layout root's own params, which is why
        // setContentView below supplies a 278 dp width and wrap-content height.
        View layout = inflater.inflate(R.layout.dialog_common, null);
        // An empty or null title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) layout.findViewById(R.id.dc_title)).setText(title);
        } else {
            layout.findViewById(R.id.dc_title).setVisibility(View.GONE);
        }
        // Unlike the title, only null counts as missing here, so an empty string still gets a
        // button with a click handler.
        if (positiveText != null) {
            ((TextView) layout.findViewById(R.id.dc_positive_btn)).setText(positiveText);
            layout.findViewById(R.id.dc_positive_btn).setOnClickListener(
                    new PositiveClickListener(this, dialog));
        } else {
            layout.findViewById(R.id.dc_negative_btn).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 200.0F), DensityUtils.dip2px(context, 40.0F));
            layout.findViewById(R.id.dc_positive_btn).setLayoutParams(params);
        }
        // With negative text both buttons stay visible. Without it, the negative button is hidden
        // and the positive button takes the second-button background at 200 by 45 dp.
        if (negativeText != null) {
            ((TextView) layout.findViewById(R.id.dc_negative_btn)).setText(negativeText);
            layout.findViewById(R.id.dc_negative_btn).setOnClickListener(
                    new NegativeClickListener(this, dialog));
        } else {
            // hide the negative button
            layout.findViewById(R.id.dc_negative_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.dc_positive_btn).setBackgroundResource(R.drawable.dialog_btn_second);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 200.0F), DensityUtils.dip2px(context, 45.0F));
            layout.findViewById(R.id.dc_positive_btn).setLayoutParams(params);
        }
        // A null message leaves whatever text the layout itself gives dc_msg.
        if (message != null) {
            ((TextView) layout.findViewById(R.id.dc_msg)).setText(message);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.setContentView(layout, new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 278.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
