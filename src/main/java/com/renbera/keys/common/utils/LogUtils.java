/*
 * Writes info-level messages to logcat under the fixed tag "keys".
 */
package com.renbera.keys.common.utils;

import android.util.Log;

public class LogUtils {

	public static void i(String msg) {
		Log.i("keys", msg);
	}
}
