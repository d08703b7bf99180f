/*
 * Records, once per EditActivity, that the image scale changed: the first onProgressChanged sends
 * an analytics event whose resource pair depends on fromModelPhoto, then sets hasTrackedScale so
 * every later call does nothing.
 */
package com.renvozo.smoothplus.edit;

import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.util.AnalyticsHelper;

class EditActivityScaleListener implements ProgressCallback {
	final EditActivity activity;

	EditActivityScaleListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(float scale) {
		if (!activity.hasTrackedScale) {
			if (activity.fromModelPhoto) {
				AnalyticsHelper
					.trackEvent(activity.getApplication(), R.string.v1, R.string.index_scale);
			} else {
				AnalyticsHelper
					.trackEvent(activity.getApplication(), R.string.myEdit, R.string.index_scale);
			}
			activity.hasTrackedScale = true;
		}
	}
}
