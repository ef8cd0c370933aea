/*
 * Process-wide singleton that wraps two kinds of state. App settings are stored under fixed keys
 * in the "config" preferences, the same file AndroidUtils uses, and each is read with a default.
 * Live system switches are read from and written to Settings, the radio managers, the camera and
 * the audio service. Getters never cache, so a value written by one screen is read fresh by the
 * next caller. The camera field is the only per-instance state, and it alone decides what
 * isFlashlightEnable reports.
 */
package com.renbera.keys.logic;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renbera.keys.ScreenBrightUpdateActivity;
import com.renbera.keys.bean.Action;
import com.renbera.keys.bean.SettingBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The floating button's settings, kept in the "config" preferences, and the system switches of
 * the quick-settings panel.
 */
public class AssistiveTouchLogic {

	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static AssistiveTouchLogic instance;

	/**
	 * Quick-settings slot types when none is saved, slot by slot.
	 */
	private static final int[] DEFAULT_SETTING_TYPES = { 1, 6, 4, 5, 7, 8, 9, 10 };

	/**
	 * Set when setFlashlightEnable turns the torch on and cleared when it turns it off.
	 * isFlashlightEnable reports only this field, not the hardware state.
	 */
	private Camera camera;

	public static AssistiveTouchLogic getInstance() {
		if (instance == null) {
			instance = new AssistiveTouchLogic();
		}
		return instance;
	}

	/**
	 * Every setting below goes through this one file. Each write uses commit, so the value is on
	 * disk when the setter returns.
	 */
	private SharedPreferences config(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public boolean isAssistantTouchEnable(Context context) {
		// Defaults to true, so the floating button is on until the user turns it off.
		return config(context).getBoolean("assistant_touch_enable", true);
	}

	public void setAssistantTouchEnable(Context context, boolean enable) {
		config(context).edit().putBoolean("assistant_touch_enable", enable).commit();
	}

	public boolean isAutoOpenEnable(Context context) {
		// Also defaults to true when nothing is saved.
		return config(context).getBoolean("auto_open", true);
	}

	public void setAutoOpenEnable(Context context, boolean enable) {
		config(context).edit().putBoolean("auto_open", enable).commit();
	}

	public boolean isHideWhenScreenOffEnable(Context context) {
		// Off by default, unlike the two flags above.
		return config(context).getBoolean("hide_when_screen_off", false);
	}

	public void setHideWhenScreenOffEnable(Context context, boolean enable) {
		config(context).edit().putBoolean("hide_when_screen_off", enable).commit();
	}

	/**
	 * Pixels added to half the base button size.
	 */
	public int getSize(Context context) {
		return config(context).getInt("size", 20);
	}

	public void setSize(Context context, int size) {
		config(context).edit().putInt("size", size).commit();
	}

	/**
	 * 0..200; the service adds 55 to it.
	 */
	public int getAlpha(Context context) {
		// The stored value is clamped: 250 reads back as 200 and -5 as 0. The default is 150.
		return Math.max(0, Math.min(200, config(context).getInt("alpha", 150)));
	}

	public void setAlpha(Context context, int alpha) {
		config(context).edit().putInt("alpha", alpha).commit();
	}

	public int getAnimDuration(Context context) {
		// Default 300; the settings seek bar ranges from 0 to 1000.
		return config(context).getInt("anim_duration", 300);
	}

	public void setAnimDuration(Context context, int duration) {
		config(context).edit().putInt("anim_duration", duration).commit();
	}

	/**
	 * 1 device admin, 2 root.
	 */
	public int getLockScreenTpye(Context context) {
		return config(context).getInt("lock_screen_type", 1);
	}

	public void setLockScreenType(Context context, int type) {
		config(context).edit().putInt("lock_screen_type", type).commit();
	}

	/**
	 * 0 screen capture through root, 1 power and home keys, 2 power and volume down keys.
	 */
	public int getScreenshotMode(Context context) {
		// Default 0. SettingsActivity uses this value as an index into an array of three radio
		// ids, so it must stay within 0 to 2.
		return config(context).getInt("screenshot_mode", 0);
	}

	public void setScreenshotMode(Context context, int mode) {
		config(context).edit().putInt("screenshot_mode", mode).commit();
	}

	public int getScreenshotDelay(Context context) {
		// Default 500; the settings seek bar allows 0 to 5000.
		return config(context).getInt("screenshot_delay", 500);
	}

	public void setScreenshotDelay(Context context, int delay) {
		config(context).edit().putInt("screenshot_delay", delay).commit();
	}

	public String getScreenshotSaveDir(Context context) {
		// Always DCIM/Screenshots on external storage. mkdirs runs on every call and does nothing
		// when the folder already exists; the context is not used.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public boolean isInvertColor(Context context) {
		return config(context).getBoolean("invert_color", false);
	}

	public void setInvertColor(Context context, boolean invert) {
		config(context).edit().putBoolean("invert_color", invert).commit();
	}

	/**
	 * The action for a gesture type; tap opens the panel, double tap hides the button to the
	 * notification bar and long press opens the recent tasks window until the user picks another.
	 */
	public Action getClickAction(Context context, int type) {
		Action action = new Action();
		action.type = type;
		// Key click_action_<type>. With nothing saved, the action equals the type; for example,
		// type 2 yields action 2.
		action.action = config(context).getInt("click_action_" + type, type);
		return action;
	}

	public void setClickAction(Context context, Action action) {
		config(context).edit().putInt("click_action_" + action.type, action.action).commit();
	}

	public void saveFavor(Context context, int index, String packageName) {
		// Stored under favor_<index>, so saving to the same index overwrites the previous package.
		config(context).edit().putString("favor_" + index, packageName).commit();
	}

	public ArrayList<ComponentName> queryHidedAppLaunchers(Context context) {
		ArrayList<ComponentName> result = new ArrayList<ComponentName>();
		// Follows HashSet order, so the result has no stable order.
		for (String s : hidedAppLaunchers(context)) {
			result.add(ComponentName.unflattenFromString(s));
		}
		return result;
	}

	/**
	 * A copy of the hidden launchers' flattened names, safe to change and save back.
	 */
	private Set<String> hidedAppLaunchers(Context context) {
		return new HashSet<String>(config(context).getStringSet("hided_app_launchers", new HashSet<String>()));
	}

	public void saveHideAppLauncher(Context context, ComponentName componentName) {
		Set<String> set = hidedAppLaunchers(context);
		// The flattened name is the set entry. Adding one that is already there changes nothing,
		// but the set is still written back.
		set.add(componentName.flattenToString());
		config(context).edit().putStringSet("hided_app_launchers", set).commit();
	}

	public void deleteHidedAppLauncher(Context context, ComponentName componentName) {
		Set<String> set = hidedAppLaunchers(context);
		// Removing a name that is not there leaves the set as it was.
		set.remove(componentName.flattenToString());
		config(context).edit().putStringSet("hided_app_launchers", set).commit();
	}

	/**
	 * The eight quick-settings slots, each the saved type of "setting_<index>" or its default.
	 */
	public ArrayList<SettingBean> getSettingBeans(Context context) {
		ArrayList<SettingBean> beans = new ArrayList<SettingBean>();
		for (int i = 0; i < DEFAULT_SETTING_TYPES.length; i++) {
			SettingBean bean = new SettingBean();
			bean.index = i;
			// Slot i falls back to DEFAULT_SETTING_TYPES[i]. For example, slot 1 with nothing
			// saved gets type 6 (Wi-Fi), and slot 7 gets 10 (volume).
			bean.type = config(context).getInt("setting_" + i, DEFAULT_SETTING_TYPES[i]);
			beans.add(bean);
		}
		return beans;
	}

	public void saveSettingBean(Context context, SettingBean bean) {
		// Overwrites only this slot's key, so the other seven keep their saved or default types.
		config(context).edit().putInt("setting_" + bean.index, bean.type).commit();
	}

	public boolean isWifiConnected(Context context) {
		// Reports whether Wi-Fi is switched on, not whether a network is joined. The manager comes
		// from the application context.
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	public void setWifiEnable(Context context, boolean enable) {
		((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enable);
	}

	public boolean isBlueToothEnable(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device with no Bluetooth adapter reports off, and the setter below does nothing on it.
		return adapter != null && adapter.isEnabled();
	}

	public void setBlueToothEnable(Context context, boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (enable) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}

	public boolean isMobileNetworkConnected(Context context) {
		try {
			// Any exception, including a missing permission, is reported as off.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setMobileNetworkEnable(Context context, boolean enable) {
		// A refused change is only logged; the caller gets no result.
		try {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isGpsEnable(Context context) {
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * False when GPS could not be switched, so the caller opens the location settings.
	 */
	public boolean setGpsEnable(Context context, boolean enable) {
		try {
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enable);
			// The provider state is read back, so the result reflects what actually took effect.
			return isGpsEnable(context) == enable;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isAirPlaneModeEnable(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	public void setAirPlaneModeEnable(Context context, boolean enable) {
		try {
			// The broadcast is sent only after the write succeeds, with the new state under
			// "state". If putInt throws, nothing is sent and the error is only logged.
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enable);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isAutoOrientationEnable(Context context) {
		// 1 means rotation follows the accelerometer; a missing value counts as 0, off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public void setAutoOrientationEnabled(Context context, boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
	}

	public boolean isFlashlightEnable(Context context) {
		return camera != null;
	}

	/**
	 * Turns the camera's torch on or off; the camera is held while the light is on.
	 */
	public void setFlashlightEnable(Context context, boolean enable) {
		try {
			// Turning on while already on, or off while already off, does nothing.
			if (enable && camera == null) {
				camera = Camera.open();
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				camera.startPreview();
			} else if (!enable && camera != null) {
				camera.stopPreview();
				// release frees the camera for other apps, and clearing the field makes the torch
				// read as off.
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isAutoSyncEnable(Context context) {
		// The master sync switch covers all accounts at once; the context is not used.
		return ContentResolver.getMasterSyncAutomatically();
	}

	public void setAutoSyncEnable(Context context, boolean enable) {
		ContentResolver.setMasterSyncAutomatically(enable);
	}

	public int getRingerMode(Context context) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	}

	public void setRingerMode(Context context, int ringerMode) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
	}

	public int getScreentimeout(Context context) {
		// Milliseconds, with 30000 (30 s) when the setting is missing.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
	}

	public void setScreentimeout(Context context, int timeout) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	public boolean isAutoBrightnessEnable(Context context) {
		// A missing mode counts as manual.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public void setAutoBrightnessEnable(Context context, boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				enable ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public int getScreenBrightness(Context context) {
		// 128 when the setting is missing, about halfway through 0 to 255.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	/**
	 * Stores the brightness (0..255) and applies it through ScreenBrightUpdateActivity.
	 */
	public void saveScreenBrightness(Context context, int brightness) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		Intent intent = new Intent(context, ScreenBrightUpdateActivity.class);
		// NEW_TASK lets a Service or application context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Ends the background processes of other apps and returns the bytes of memory freed.
	 */
	public long cleanMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(before);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; then nothing is killed, and the result is only
		// the memory change.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// A larger importance value means less important, so only processes below visible,
				// such as background and empty ones, are ended.
				if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
						&& process.pkgList != null) {
					for (String pkg : process.pkgList) {
						// This app's own package is never killed.
						if (!pkg.equals(context.getPackageName())) {
							am.killBackgroundProcesses(pkg);
						}
					}
				}
			}
		}
		ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(after);
		// The difference in available memory: 500 MB before and 620 MB after gives 120 MB,
		// returned in bytes. It can be negative if memory dropped in between.
		return after.availMem - before.availMem;
	}
}
