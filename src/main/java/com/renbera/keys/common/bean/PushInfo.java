/*
 * Describes one pushed message: an object id, a target, a title, text, an action code, a data
 * string and a time. The APP_ constants are integer codes grouped by hundreds, and the ACTION_
 * constants give the action values 1 to 3.
 */
package com.renbera.keys.common.bean;

public class PushInfo {

	public static final int APP_TOUCH_IPHONE = 100;
	public static final int APP_TOUCH_HOLO = 101;
	public static final int APP_TOUCH_PINK = 102;
	public static final int APP_DIY = 200;
	public static final int APP_WALLPAPER_BATCH = 201;
	public static final int APP_MUSIC_CLOCK = 300;
	public static final int APP_APP_LOCK = 401;
	public static final int APP_BACKUP = 402;
	public static final int APP_AIRPLANE_MODE = 403;
	public static final int APP_CACHE_CLEANER = 404;
	public static final int APP_FAKE_EXCEPTION = 405;
	public static final int APP_MEMORY_OPTIMIZE = 406;
	public static final int APP_TASK_MANAGER = 407;
	public static final int APP_UNINSTALLER = 408;
	public static final int APP_UNINSTALLER_PLUS = 409;

	public static final int ACTION_APP_LIST = 1;
	public static final int ACTION_LAUNCH_MAIN = 2;
	public static final int ACTION_MARKET = 3;
	
	public String objectId;
	public String target;
	public String title;
	public String text;
	public int action;
	public String data;
	public long time;

	/**
	 * Returns target unchanged, so the package name is whatever string was stored as the target,
	 * null included.
	 */
	public static String getPackageName(String target) {

		return target;

	}
}
