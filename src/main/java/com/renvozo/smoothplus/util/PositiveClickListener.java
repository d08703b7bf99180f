/*
 * On a positive-button click, calls the builder's current positive listener with BUTTON_POSITIVE
 * when one is set, then dismisses the dialog whether or not a listener ran.
 */
package com.renvozo.smoothplus.util;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

	final CustomDialog dialog;
	final DialogBuilder builder;

	PositiveClickListener(DialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		dialog.dismiss();
	}

}
