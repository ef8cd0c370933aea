/*
 * Describes one panel slot by index and function type and maps each type to its icon, label and
 * description. getIconWithTheme asks ThemeLogic for a themed drawable by resource name, while
 * getIcon looks the same names up among this app's own drawables through Resources.getIdentifier.
 * Both icon methods return null for TYPE_NULL or an unknown type. getLabel and getDescription
 * return an empty string for TYPE_NULL and null for unknown codes.
 */
package com.renbera.keys.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renbera.keys.R;
import com.renbera.keys.logic.ThemeLogic;

import java.io.Serializable;

public class MainPanelBean implements Serializable {

	/**
	 * Fixed id for Java serialization; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 93L;

	public static final int PANEL_MAIN = 0;
	public static final int PANEL_SECOND = 1;

	/**
	 * Function codes kept in type; TYPE_NULL has no icon and an empty label.
	 */
	public static final int TYPE_NULL = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_FAOVR = 2;
	public static final int TYPE_SETTINGS = 3;
	public static final int TYPE_LOCK_SCREEN = 4;
	public static final int TYPE_APPS = 5;
	public static final int TYPE_MEMORY_CLEAN = 6;
	public static final int TYPE_BACK = 7;
	public static final int TYPE_MENU = 8;
	public static final int TYPE_CACHE_CLEAN = 9;
	public static final int TYPE_TIME = 10;
	public static final int TYPE_SCREENSHOT = 11;
	public static final int TYPE_BATTERY = 12;
	/**
	 * Equals the highest code, 12, which is also the count of types 1 to 12, so a loop from 1 to
	 * TOTAL_TYPES inclusive reaches every type that has an icon.
	 */
	public static final int TOTAL_TYPES = 12;

	public int index;
	public int type;

	public static Drawable getIconWithTheme(Context context, int type) {
		Drawable drawable = null;
		switch (type) {
		case TYPE_HOME:
			// Each case passes a drawable resource name rather than an id; getIcon uses the same
			// names, e.g. TYPE_SETTINGS maps to selector_ic_phone in both.
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_home");
			break;
		case TYPE_FAOVR:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_star");
			break;
		case TYPE_SETTINGS:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_phone");
			break;
		case TYPE_LOCK_SCREEN:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_power_down");
			break;
		case TYPE_APPS:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_apps");
			break;
		case TYPE_MEMORY_CLEAN:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_clean_memory");
			break;
		case TYPE_BACK:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_back_key");
			break;
		case TYPE_MENU:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_menu");
			break;
		case TYPE_CACHE_CLEAN:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_cache_clean");
			break;
		case TYPE_TIME:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_clock");
			break;
		case TYPE_SCREENSHOT:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_screenshot");
			break;
		case TYPE_BATTERY:
			drawable = ThemeLogic.getInstance(context).getThemeDrawable(
					context, "selector_ic_battery");
			break;
		}
		return drawable;
	}

	public static Drawable getIcon(Context context, int type) {
		Drawable drawable = null;
		Resources res = context.getResources();
		switch (type) {
		case TYPE_HOME:
			// getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then
			// throws Resources.NotFoundException.
			drawable = res.getDrawable(res.getIdentifier("selector_ic_home",
					"drawable", context.getPackageName()));
			break;
		case TYPE_FAOVR:
			drawable = res.getDrawable(res.getIdentifier("selector_ic_star",
					"drawable", context.getPackageName()));
			break;
		case TYPE_SETTINGS:
			drawable = res.getDrawable(res.getIdentifier("selector_ic_phone",
					"drawable", context.getPackageName()));
			break;
		case TYPE_LOCK_SCREEN:
			drawable = res.getDrawable(res.getIdentifier(
					"selector_ic_power_down", "drawable",
					context.getPackageName()));
			break;
		case TYPE_APPS:
			drawable = res.getDrawable(res.getIdentifier("selector_ic_apps",
					"drawable", context.getPackageName()));
			break;
		case TYPE_MEMORY_CLEAN:
			drawable = res.getDrawable(res.getIdentifier(
					"selector_ic_clean_memory", "drawable",
					context.getPackageName()));
			break;
		case TYPE_BACK:
			drawable = res.getDrawable(res.getIdentifier(
					"selector_ic_back_key", "drawable",
					context.getPackageName()));
			break;
		case TYPE_MENU:
			drawable = res.getDrawable(res.getIdentifier("selector_ic_menu",
					"drawable", context.getPackageName()));
			break;
		case TYPE_CACHE_CLEAN:
			drawable = res.getDrawable(res.getIdentifier(
					"selector_ic_cache_clean", "drawable",
					context.getPackageName()));
			break;
		case TYPE_TIME:
			drawable = res.getDrawable(res.getIdentifier("selector_ic_clock",
					"drawable", context.getPackageName()));

			break;
		case TYPE_SCREENSHOT:
			drawable = res.getDrawable(res.getIdentifier(
					"selector_ic_screenshot", "drawable",
					context.getPackageName()));
			break;
		case TYPE_BATTERY:
			drawable = res.getDrawable(res.getIdentifier("selector_ic_battery",
					"drawable", context.getPackageName()));
			break;
		}
		return drawable;
	}

	public static String getLabel(Context context, int type) {
		// Stays null for codes outside 0 to 12; only TYPE_NULL gives an empty string.
		String label = null;
		switch (type) {
		case TYPE_NULL:
			label = "";
			break;
		case TYPE_HOME:
			label = context.getString(R.string.home_screen);
			break;
		case TYPE_FAOVR:
			label = context.getString(R.string.favor);
			break;
		case TYPE_SETTINGS:
			label = context.getString(R.string.settings);
			break;
		case TYPE_LOCK_SCREEN:
			label = context.getString(R.string.lock_screen);
			break;
		case TYPE_APPS:
			label = context.getString(R.string.apps);
			break;
		case TYPE_MEMORY_CLEAN:
			label = context.getString(R.string.clean_ram);
			break;
		case TYPE_BACK:
			label = context.getString(R.string.back);
			break;
		case TYPE_MENU:
			label = context.getString(R.string.menu);
			break;
		case TYPE_CACHE_CLEAN:
			label = context.getString(R.string.clean_cache);
			break;
		case TYPE_TIME:
			label = context.getString(R.string.time);
			break;
		case TYPE_SCREENSHOT:
			label = context.getString(R.string.screenshot);
			break;
		case TYPE_BATTERY:
			label = context.getString(R.string.battery);
			break;

		}
		return label;

	}

	public static String getDescription(Context context, int type) {
		// Only settings, back, menu and screenshot have description text; the other known types
		// give an empty string and unknown codes give null.
		String label = null;
		switch (type) {
		case TYPE_NULL:
			label = "";
			break;
		case TYPE_HOME:
			label = "";
			break;
		case TYPE_FAOVR:
			label = "";
			break;
		case TYPE_SETTINGS:
			label = context.getString(R.string.desc_setting);
			break;
		case TYPE_LOCK_SCREEN:
			label = "";
			break;
		case TYPE_APPS:
			label = "";
			break;
		case TYPE_MEMORY_CLEAN:
			label = "";
			break;
		case TYPE_BACK:
			label = context.getString(R.string.desc_back_key);
			break;
		case TYPE_MENU:
			label = context.getString(R.string.desc_menu_key);
			break;
		case TYPE_CACHE_CLEAN:
			label = "";
			break;
		case TYPE_TIME:
			label = "";
			break;
		case TYPE_SCREENSHOT:
			label = context.getString(R.string.desc_screenshot);
			break;
		case TYPE_BATTERY:
			label = "";
			break;

		}
		return label;

	}
}
