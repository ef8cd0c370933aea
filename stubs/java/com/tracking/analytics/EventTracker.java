/*
 * Only logs each lifecycle change or event under tag EventTracker; nothing is sent.
 */
package com.tracking.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK (not available here): it only logs what the app reports.
 */
public class EventTracker {

	public static void onError(Context context) {
		Log.i("EventTracker", "onError " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i("EventTracker", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("EventTracker", "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event) {
		Log.i("EventTracker", "onEvent " + event);
	}

	public static void onEvent(Context context, String event, Map<String, String> values) {
		Log.i("EventTracker", "onEvent " + event + " " + values);
	}
}
