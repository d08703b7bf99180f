/*
 * Sends screen views and events to the application's analytics Tracker, resolving every screen
 * name, category, action and label from string resource IDs. Each method casts the Application to
 * SmoothPlusApplication to get the tracker, so any other Application type throws
 * ClassCastException.
 */
package com.renvozo.smoothplus.util;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvozo.smoothplus.SmoothPlusApplication;

public class AnalyticsHelper {

	public static void trackScreen(Application app, int screenNameResId) {
		Tracker tracker = ((SmoothPlusApplication) app).getTracker();
	    tracker.setScreenName(app.getString(screenNameResId));
	    // Each screen hit also starts a new analytics session through setNewSession.
	    tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
	}
	
	public static void trackEvent(Application app, int categoryResId, int actionResId){
		Tracker tracker = ((SmoothPlusApplication) app).getTracker();
		tracker.send(new HitBuilders.EventBuilder()
	      .setCategory(app.getString(categoryResId))
	      .setAction(app.getString(actionResId))
	      .build());
	}
	
	public static void trackEventWithLabel(Application app,int categoryResId, int actionResId,int labelResId){
		Tracker tracker = ((SmoothPlusApplication) app).getTracker();
		tracker.send(new HitBuilders.EventBuilder()
	      .setCategory(app.getString(categoryResId))
	      .setAction(app.getString(actionResId))
	      .setLabel(app.getString(labelResId))
	      .build());
	}
	
	public static void trackEventWithValue(Application app,int categoryResId,int actionResId,long value){
		Tracker tracker = ((SmoothPlusApplication) app).getTracker();
		// The numeric value is sent as given, with category and action but no label.
		tracker.send(new HitBuilders.EventBuilder()
	      .setCategory(app.getString(categoryResId))
	      .setAction(app.getString(actionResId))
	      .setValue(value)
	      .build());
	}
}
