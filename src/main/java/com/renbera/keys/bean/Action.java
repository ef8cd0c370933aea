/*
 * Pairs a touch gesture kind (tap, double tap, long tap) with one of six action codes and turns
 * the action code into a localized label.
 */
package com.renbera.keys.bean;

import android.content.Context;

import com.renbera.keys.R;

public class Action {

	/**
	 * Action codes read by getActionLabel, each mapped to one string resource.
	 */
	public static final int ACTION_OPEN_TOUCH = 1;
	public static final int ACTION_HIDE_TO_NOTIFICATION_BAR = 2;
	public static final int ACTION_RECENT_TASK = 3;
	public static final int ACTION_SYSTEM_RECENT_TASK = 4;
	public static final int ACTION_LOCK_SCREEN = 5;
	public static final int ACTION_APPS = 6;

	/**
	 * Gesture kinds kept in type; getActionLabel does not read type.
	 */
	public static final int TYPE_TAP = 1;
	public static final int TYPE_DOUBLE_TAP = 2;
	public static final int TYPE_LONG_TAP = 3;

	public int type;
	public int action;

	public String getActionLabel(Context context) {
		// An action code outside 1 to 6 returns this empty label rather than null.
		String label = "";
		switch (action) {
		case ACTION_OPEN_TOUCH:
			label = context.getString(R.string.custom_action_open_easy_touch);
			break;
		case ACTION_HIDE_TO_NOTIFICATION_BAR:
			label = context
					.getString(R.string.custom_action_hide_to_notification_bar);
			break;
		case ACTION_RECENT_TASK:
			label = context.getString(R.string.custom_action_open_recent_task);
			break;
		case ACTION_SYSTEM_RECENT_TASK:
			label = context
					.getString(R.string.custom_action_open_system_recent_task);
			break;
		case ACTION_LOCK_SCREEN:
			label = context.getString(R.string.custom_action_lock_screen);
			break;
		case ACTION_APPS:
			label = context.getString(R.string.custom_action_open_apps);
			break;
		}
		return label;
	}
}
