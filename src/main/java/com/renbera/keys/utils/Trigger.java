/*
 * Keeps, per key, the last time a periodic job ran in the "trigger" preferences. It also answers
 * whether a given interval has passed since that time.
 */
package com.renbera.keys.utils;

import android.content.Context;

/**
 * Remembers when a periodic job last ran, per key.
 */
public class Trigger {

	/**
	 * True when nothing is recorded for key or interval ms have passed since.
	 */
	public static boolean isTrigger(Context context, String key, long interval, long now) {
		// A value of 0 means nothing has been recorded for this key.
		long last = context.getSharedPreferences("trigger", Context.MODE_PRIVATE).getLong(key, 0);
		// For example, with last = 1000, interval = 3600000 and now = 3601000, the difference
		// equals the interval and the result is true.
		return last == 0 || now - last >= interval;
	}

	/**
	 * This stores the system clock, not the now given to isTrigger, so callers should pass now
	 * from the same clock.
	 */
	public static void updateTrigger(Context context, String key) {
		context.getSharedPreferences("trigger", Context.MODE_PRIVATE).edit()
				.putLong(key, System.currentTimeMillis()).commit();
	}
}
