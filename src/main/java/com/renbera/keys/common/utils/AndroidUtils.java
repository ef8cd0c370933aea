/*
 * Static helpers for connectivity and SD card checks, plus boolean flags in the "config"
 * preferences file. AssistiveTouchLogic uses the same file, so keys must not collide.
 */
package com.renbera.keys.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Device state and the flags kept in the "config" preferences.
 */
public class AndroidUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which is reported as false.
		return info != null && info.isConnected();
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void setRated(Context context, boolean rated) {
		setSharedPreferencesBooleanValue(context, "rated", rated);
	}

	public static boolean getSharedPreferencesBooleanValue(Context context, String key, boolean defValue) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setSharedPreferencesBooleanValue(Context context, String key, boolean value) {
		// commit writes synchronously before returning.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * True on the first call for a key, false after.
	 */
	public static boolean isFirst(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The stored key is "first_" + key; for example, isFirst("guide") reads first_guide. False
		// is written only on the first call, and later calls read it back.
		boolean first = sp.getBoolean("first_" + key, true);
		if (first) {
			sp.edit().putBoolean("first_" + key, false).commit();
		}
		return first;
	}
}
