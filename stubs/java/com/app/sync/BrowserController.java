package com.app.sync;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK (the SDK is not available here): it loads and shows no ad, so
 * showExitAd returns false and the app's own exit dialog runs.
 */
public class BrowserController {

	public static void loadAds(Context context) {
		Log.i("BrowserController", "loadAds: no ads in the stand-in");
	}

	public static void showAd(Context context, int id, int type, String title, int count, boolean show) {
		Log.i("BrowserController", "showAd: no ads in the stand-in");
	}

	public static boolean showExitAd(Activity activity, ActionCallback callback) {
		return false;
	}
}
