package com.renvozo.smoothplus.util;

import android.app.Application;

import com.google.android.gms.analytics.aj;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.q;
import com.renvozo.smoothplus.SmoothPlusApplication;

/**
 * app must be a SmoothPlusApplication or the cast throws ClassCastException. Every id goes through
 * getString, so an unknown id throws Resources.NotFoundException.
 */
public class AnalyticsHelper {

	public static void trackScreen(Application app, int screenNameResId) {
		aj tracker = ((SmoothPlusApplication) app).getTracker();
	    tracker.b(app.getString(screenNameResId));
	    tracker.a(new q().b().a());
	}
	
	public static void trackEvent(Application app, int categoryResId, int actionResId){
		aj tracker = ((SmoothPlusApplication) app).getTracker();
		tracker.a(new m()
	      .a(app.getString(categoryResId))
	      .b(app.getString(actionResId))
	      .a());
	}
	
	public static void trackEventWithLabel(Application app,int categoryResId, int actionResId,int labelResId){
		aj tracker = ((SmoothPlusApplication) app).getTracker();
		tracker.a(new m()
	      .a(app.getString(categoryResId))
	      .b(app.getString(actionResId))
	      .c(app.getString(labelResId))
	      .a());
	}
	
	public static void trackEventWithValue(Application app,int categoryResId,int actionResId,long value){
		aj tracker = ((SmoothPlusApplication) app).getTracker();
		tracker.a(new m()
	      .a(app.getString(categoryResId))
	      .b(app.getString(actionResId))
	      .a(value)
	      .a());
	}
}
