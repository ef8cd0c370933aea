/*
 * Runs a long-lived foreground service that keeps a floating button on screen. Tapping the button
 * opens a full-screen overlay with animated panels: a main grid, quick settings, brightness and
 * timeout, volume, and favourite apps. onCreate builds the overlay views, the animation tables and
 * the per-panel icon lists, then adds the button and registers for system and app broadcasts.
 * Every panel switch goes through closeAndShowPanel, which plays disappear animations, refreshes
 * the next panel in beforeShowStarted and plays appear animations; the handler shows or hides each
 * panel's container as those animations start and end. A worker thread keeps the static list of
 * launchable apps current.
 */
package com.renbera.keys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.keys.adapter.MainPanelAdapter;
import com.renbera.keys.bean.Action;
import com.renbera.keys.bean.AppLauncher;
import com.renbera.keys.bean.Favor;
import com.renbera.keys.bean.IconBean;
import com.renbera.keys.bean.MainPanelBean;
import com.renbera.keys.bean.SettingBean;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.ApplicationUtils;
import com.renbera.keys.common.utils.FileUtils;
import com.renbera.keys.common.utils.LogUtils;
import com.renbera.keys.common.utils.StringUtils;
import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.logic.RelaxedTouchLogic;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.ui.FloatImageButton;
import com.renbera.keys.utils.FontConversion;
import com.renbera.keys.utils.PinyinToolkit;
import com.tracking.analytics.EventTracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * AssistiveTouch主服务
 */
public class RelaxedTouchService extends Service implements OnClickListener,
		OnLongClickListener {

	/**
	 * These action strings are built from the class name, and the receiver registered in onCreate
	 * matches these exact values, so senders must use the same fields.
	 */
	public static String ACTION_BUTTON_SHOW = RelaxedTouchService.class
			.getName() + ".BUTTON_SHOW";
	public static String ACTION_SETTING_CHANGED = RelaxedTouchService.class
			.getName() + ".SETTING_CHANGED";
	public static String ACTION_ANIMATION_SETTING_CHANGED = RelaxedTouchService.class
			.getName() + ".ANIMATION_SETTING_CHANGED";
	public static String ACTION_APP_LAUNCHER_CHANGED = RelaxedTouchService.class
			.getName() + ".APP_LAUNCHER_CHANGED";
	public static String ACTION_OPEN_TOUCH = RelaxedTouchService.class
			.getName() + ".OPEN_TOUCH";
	/**
	 * Filled by updateAppLauncher on a worker thread and replaced as a whole list; isLoadedApps is
	 * false while a reload runs and true once the new list is assigned.
	 */
	public static List<AppLauncher> appLaunchers;
	public static boolean isLoadedApps = false;
	/**
	 * The first id is for the regular foreground notification and the second for the one shown
	 * while the button is hidden to the status bar; both are posted through startForegroundCompat.
	 */
	public static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 10001;
	public static final int NOTIFICATION_ID_HIDE_TO_NOTIFICATION = 10002;
	public WindowManager windowManager;
	/**
	 * Maps a panel's layout id to its icons in grid order; closeAndShowPanel and beforeShowStarted
	 * look panels up here, and the open-touch broadcast only accepts ids that are keys of this
	 * map.
	 */
	public HashMap<Integer, ArrayList<IconBean>> panels = new HashMap<Integer, ArrayList<IconBean>>();
	/**
	 * Maps each icon's view id to its IconBean so click handlers can reach the view and its tag
	 * from the id alone.
	 */
	public HashMap<Integer, IconBean> iconBeans = new HashMap<Integer, IconBean>();

	/**
	 * Message codes for handler, sent from the animation listeners when an icon starts appearing
	 * or finishes disappearing.
	 */
	private static final int WHAT_PANNEL_APPEAR_START = 1;
	private static final int WHAT_PANNEL_DISAPPEAR_END = 4;
	public AssistiveTouchLogic assistiveTouchLogic;
	private ThemeLogic themeLogic;
	private Notification forgroundNotification;
	/**
	 * The panel last passed to closeAndShowPanel; closeTouch closes whatever this holds.
	 */
	private int displayingLayId;
	/**
	 * Length in milliseconds of each icon animation, also used as the wait between closing one
	 * panel and showing the next or launching an app; reread when the animation setting changes.
	 */
	private int animDuration;
	private ViewPager layMainCustom;

	/**
	 * Only a visible floating button is told about the new configuration; a hidden one is left as
	 * it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (iphonetouchButton != null) {
			if (iphonetouchButton.getVisibility() == View.VISIBLE) {
				iphonetouchButton.configurationChanged(newConfig);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and only runs as a started service.
		return null;
	}

	@Override
	public void onCreate() {
		// Order matters here: animDuration must be read before initAnimations builds animations
		// from it, and initUI must run before initIcons because the icon lists are built from
		// views inside floatingDialog.
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		assistiveTouchLogic = AssistiveTouchLogic.getInstance();
		animDuration = assistiveTouchLogic.getAnimDuration(getApplicationContext());
		themeLogic = ThemeLogic.getInstance(getApplicationContext());

		initUI();
		initAnimations();
		initIcons();
		showiphoneTouchButton();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_APP_LAUNCHER_CHANGED);
		intentFilter.addAction(ACTION_BUTTON_SHOW);
		intentFilter.addAction(ACTION_SETTING_CHANGED);
		intentFilter.addAction(ACTION_ANIMATION_SETTING_CHANGED);
		intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(ACTION_OPEN_TOUCH);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(broadcastReceiver, intentFilter);
		// Package broadcasts carry a package: data URI, and an IntentFilter with no data scheme
		// would not match them, so they get their own filter; both filters deliver to
		// broadcastReceiver.
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter1.addDataScheme("package");
		registerReceiver(broadcastReceiver, intentFilter1);
		// The foreground methods are looked up by reflection; any lookup that fails leaves its
		// field null, and startForegroundCompat and stopForegroundCompat choose their path from
		// which fields are set.
		Class<?> serviceClass = getClass();
		try {
			setForeground = serviceClass.getMethod("setForeground",
					setForegroundSignature);
		} catch (Exception e) {
		}
		try {
			startForeground = serviceClass.getMethod("startForeground",
					startForegroundSignature);
		} catch (Exception e) {
		}
		try {
			stopForeground = serviceClass.getMethod("stopForeground",
					stopForegroundSignature);
		} catch (Exception e) {
		}
		// The foreground notification is only built on Jelly Bean and later; below that
		// forgroundNotification stays null and startForegroundCompat substitutes an empty
		// Notification or skips its own notify call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Intent notificationIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), NOTIFICATION_ID_FOREGROUND_SERVICE,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					getApplicationContext());
			builder.setSmallIcon(R.drawable.ic_notification_transparent);
			// Minimum priority with a transparent small icon keeps the persistent notification as
			// unobtrusive as the platform allows.
			builder.setPriority(Notification.PRIORITY_MIN);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			builder.setContentTitle(getString(R.string.notification_foreground_title));
			builder.setContentText(getString(R.string.notification_foreground_text));
			builder.setContentIntent(pendingIntent);
			forgroundNotification = builder.build();
			// Assigning rather than OR-ing replaces every flag the builder set with
			// FLAG_FOREGROUND_SERVICE alone.
			forgroundNotification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		}
		startForegroundCompat(NOTIFICATION_ID_FOREGROUND_SERVICE,
				forgroundNotification);

		// Starts loading the launchable-app list in the background so the list can be ready before
		// the apps screen is opened.
		updateAppLauncher();
		// Copies two asset files into the app's private files directory on a worker thread so the
		// file I/O does not block onCreate; a failed copy is only logged and the other copy still
		// runs.
		new Thread() {
			@Override
			public void run() {
				try {
					String targetFilePath = getFilesDir().getAbsolutePath()
							+ "/admob_p.apk";
					InputStream is = getAssets().open("admob_p.apk");
					FileUtils.copy(is, targetFilePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					String fileName;
					// The jar asset is chosen by API level but written under the same target name
					// in both cases, so readers of admob.jar get the right variant without
					// checking the version themselves.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fileName = "admob_jb.jar";
					} else {
						fileName = "admob.jar";
					}
					String targetFilePath = getFilesDir().getAbsolutePath()
							+ "/admob.jar";
					InputStream is = getAssets().open(fileName);
					FileUtils.copy(is, targetFilePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		// Each removal sits in its own try block because removeView throws for a view that is not
		// attached, and one failure must not skip the other removal.
		if (windowManager != null) {
			try {
				windowManager.removeView(windowView);
			} catch (Exception e) {
			}
			try {
				windowManager.removeView(iphonetouchButton);
			} catch (Exception e) {
			}
		}
		RelaxedTouchLogic.getInstance().release();
		ThemeLogic.getInstance(getApplicationContext()).release();
	}

	/**
	 * 初始化UI
	 */
	private ViewGroup windowView;
	/**
	 * The dialog inside the overlay window; every panel and control used by this service is looked
	 * up inside it.
	 */
	public View floatingDialog;
	/**
	 * Created lazily by showiphoneTouchButton and null until then, which is why other handlers
	 * check it before use.
	 */
	private FloatImageButton iphonetouchButton;

	/**
	 * The overlay window is added once, hidden, and afterwards shown or hidden only through
	 * visibility, never re-added.
	 */
	private void initUI() {
		windowView = (ViewGroup) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.layout_iphonetouch, null);
		LayoutParams params = new LayoutParams();
		// Not focusable plus not touch modal means the overlay never takes key focus, and touches
		// outside its bounds go to the windows behind it.
		params.type = LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.windowAnimations = android.R.style.Animation_Dialog;
		params.format = PixelFormat.TRANSLUCENT;
		// A value of -1 leaves screen brightness to the user preference instead of overriding it
		// while the overlay is showing.
		params.screenBrightness = -1f;
		windowView.setLayoutParams(params);
		// Tapping the area around the dialog closes the overlay with animation.
		windowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭
				closeTouch(true);
			}
		});
		floatingDialog = windowView.findViewById(R.id.lay_iphonetouch);
		// The dialog consumes its own clicks so they do not fall through to windowView and close
		// the overlay.
		floatingDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不要关闭，不做任何处理
			}
		});
		floatingDialog.setBackgroundDrawable(themeLogic.getThemeDrawable(
				getApplicationContext(), "bg_touch"));
		windowView.setVisibility(View.GONE);
		windowManager.addView(windowView, params);
		layMainCustom = (ViewPager) floatingDialog
				.findViewById(R.id.lay_main_custom);
		layMainCustom.setAdapter(new MainPanelAdapter(this));
		layMainCustom
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					// Reaching the second page once stores a flag, and openTouch stops showing the
					// swipe tip after that.
					@Override
					public void onPageSelected(int position) {
						if (position == 1) {
							AndroidUtils.setSharedPreferencesBooleanValue(
									getApplicationContext(),
									"selected_second_panel", true);
						}
					}
				});
		// The service itself is the listener for these buttons; onClick tells them apart by view
		// id.
		floatingDialog.findViewById(R.id.btn_back_setting).setOnClickListener(
				this);
		View view = floatingDialog.findViewById(R.id.btn_setting_1);
		view.setOnClickListener(this);
		floatingDialog.findViewById(R.id.btn_setting_2).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_setting_3).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_setting_4).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_setting_5).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_setting_6).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_setting_7).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_setting_8).setOnClickListener(
				this);
		floatingDialog.findViewById(R.id.btn_back_favor)
				.setOnClickListener(this);
		// Favourite slots take both click and long click: a click launches or picks an app, a long
		// click clears the slot.
		view = floatingDialog.findViewById(R.id.btn_app_1);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_2);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_3);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_4);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_5);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_6);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_7);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		view = floatingDialog.findViewById(R.id.btn_app_8);
		view.setOnClickListener(this);
		view.setLongClickable(true);
		view.setOnLongClickListener(this);
		floatingDialog.findViewById(R.id.btn_back_screen_lightness)
				.setOnClickListener(this);
		CheckBox cbAutoScreenLightness = (CheckBox) floatingDialog
				.findViewById(R.id.cb_auto_screen_lightness);
		cbAutoScreenLightness
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SeekBar sbScreenLightness = (SeekBar) floatingDialog
								.findViewById(R.id.sb_screen_lightness);
						// INVISIBLE rather than GONE keeps the slider's space in the layout, so
						// the panel does not shift when auto brightness is toggled.
						if (isChecked) {
							sbScreenLightness.setVisibility(View.INVISIBLE);
						} else
							sbScreenLightness.setVisibility(View.VISIBLE);
						assistiveTouchLogic.setAutoBrightnessEnable(
								getApplicationContext(), isChecked);
					}
				});
		SeekBar sbScreenLightness = (SeekBar) floatingDialog
				.findViewById(R.id.sb_screen_lightness);
		sbScreenLightness
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Brightness is saved only when the finger lifts, and values below 30 on
						// the 0 to 255 scale set in beforeShowStarted are raised to 30; a release
						// at 12 saves 30 while the slider itself still shows 12.
						int progress = seekBar.getProgress();
						if (progress < 30) {
							progress = 30;
						}
						assistiveTouchLogic.saveScreenBrightness(
								getApplicationContext(), progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
		SeekBar sbScreenTimeout = (SeekBar) floatingDialog
				.findViewById(R.id.sb_screen_timeout);
		// Seven steps, 0 to 6, each doubling the timeout from 15 seconds.
		sbScreenTimeout.setMax(6);
		sbScreenTimeout
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// 15 30 60 2 4 8 16
						if (fromUser) {
							int timeout = 15000;
							for (int i = 0; i < progress; i++) {
								timeout = timeout * 2;
							}
							assistiveTouchLogic.setScreentimeout(
									getApplicationContext(), timeout);
							String timeoutText;
							// Below one minute the label uses whole seconds; from 60000 ms up it
							// uses integer minutes, so 60000 shows as 1 minute.
							if (timeout < 60000) {
								timeoutText = getString(
										R.string.screen_timeout_second,
										timeout / 1000);
							} else
								timeoutText = getString(
										R.string.screen_timeout_minutes, timeout
												/ (60 * 1000));
							TextView tvScreenTimeout = (TextView) floatingDialog
									.findViewById(R.id.tv_screen_timeout);
							tvScreenTimeout.setText(timeoutText);
						}
					}
				});
		floatingDialog.findViewById(R.id.btn_back_volumn).setOnClickListener(
				this);
		// One listener serves all four volume bars and picks the audio stream from the bar's id;
		// an unrecognised id falls back to the media stream.
		SeekBar.OnSeekBarChangeListener onVolumnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int streamType;
				switch (seekBar.getId()) {
				case R.id.sb_volumn_ringer:
					streamType = AudioManager.STREAM_RING;
					break;
				case R.id.sb_volumn_media:
					streamType = AudioManager.STREAM_MUSIC;
					break;
				case R.id.sb_volumn_notification:
					streamType = AudioManager.STREAM_NOTIFICATION;
					break;
				case R.id.sb_volumn_system:
					streamType = AudioManager.STREAM_SYSTEM;
					break;
				default:
					streamType = AudioManager.STREAM_MUSIC;
					break;
				}
				int progress = seekBar.getProgress();
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Volume is applied on release with FLAG_SHOW_UI, so the system volume panel shows
				// the new level.
				audioManager.setStreamVolume(streamType, progress,
						AudioManager.FLAG_SHOW_UI);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		};
		// Each bar's maximum is its stream's own maximum index, so a bar's progress is the stream
		// volume index directly with no scaling.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar mediaSeekBar = (SeekBar) floatingDialog
				.findViewById(R.id.sb_volumn_media);
		mediaSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mediaSeekBar.setOnSeekBarChangeListener(onVolumnSeekBarChangeListener);
		SeekBar ringerSeekBar = (SeekBar) floatingDialog
				.findViewById(R.id.sb_volumn_ringer);
		ringerSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING));
		ringerSeekBar
				.setOnSeekBarChangeListener(onVolumnSeekBarChangeListener);
		SeekBar systemSeekBar = (SeekBar) floatingDialog
				.findViewById(R.id.sb_volumn_system);
		systemSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
		systemSeekBar
				.setOnSeekBarChangeListener(onVolumnSeekBarChangeListener);
		SeekBar notificationSeekBar = (SeekBar) floatingDialog
				.findViewById(R.id.sb_volumn_notification);
		notificationSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
		notificationSeekBar
				.setOnSeekBarChangeListener(onVolumnSeekBarChangeListener);
	}

	/**
	 * This builds the icon lists for each panel on the main thread. Grid positions (x, y) run
	 * clockwise around a 3x3 grid that leaves the centre empty: (0,0) (1,0) (2,0) (2,1) (2,2)
	 * (1,2) (0,2) (0,1). Each position picks its animation from appearAnim and disappearAnim.
	 */
	private void initIcons() {
		ArrayList<IconBean> panels;
		// 设置
		panels = new ArrayList<IconBean>();
		// Settings icons take the eight outer cells clockwise from the top-left; beforeShowStarted
		// assigns SettingBean entries to them in this same list order.
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_1,
				R.id.lay_setting, 0, 0).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_2,
				R.id.lay_setting, 1, 0).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_3,
				R.id.lay_setting, 2, 0).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_4,
				R.id.lay_setting, 2, 1).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_5,
				R.id.lay_setting, 2, 2).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_6,
				R.id.lay_setting, 1, 2).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_7,
				R.id.lay_setting, 0, 2).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		panels.add(IconBean.create(floatingDialog, R.id.btn_setting_8,
				R.id.lay_setting, 0, 1).setTextColor(
				themeLogic.getColorStateList(getApplicationContext(),
						"selector_color_icon_switch")));
		// Each list is stored twice: by panel id in panels for animation, and per view id in
		// iconBeans for the click handlers.
		this.panels.put(R.id.lay_setting, panels);
		for (IconBean iconBean : panels) {
			iconBeans.put(iconBean.id, iconBean);
		}
		ImageView settingBackButton = (ImageView) floatingDialog
				.findViewById(R.id.btn_back_setting);
		settingBackButton.setImageDrawable(themeLogic.getThemeDrawable(
				getApplicationContext(), "selector_ic_back"));
		// 屏幕亮度
		panels = new ArrayList<IconBean>();
		// The brightness and volume panels animate only their back button in the top middle cell;
		// their other controls are not in the list and appear with the panel itself.
		panels.add(IconBean.create(floatingDialog,
				R.id.btn_back_screen_lightness,
				R.id.lay_screen_lightness, 1, 0));
		for (IconBean iconBean : panels) {
			iconBeans.put(iconBean.id, iconBean);
		}
		this.panels.put(R.id.lay_screen_lightness, panels);
		ThemeLogic
				.setImageDrawable(getApplicationContext(),
						(ImageView) floatingDialog
								.findViewById(R.id.btn_back_screen_lightness),
						"selector_ic_back");
		ThemeLogic.setImageDrawable(getApplicationContext(),
				(ImageView) floatingDialog
						.findViewById(R.id.iv_ic_screen_lightness),
				"ic_screen_lightness");
		ThemeLogic.setTextColor(getApplicationContext(),
				(TextView) floatingDialog
						.findViewById(R.id.cb_auto_screen_lightness),
				"color_icon_text");
		ThemeLogic.setImageDrawable(getApplicationContext(),
				(ImageView) floatingDialog
						.findViewById(R.id.iv_ic_screen_timeout),
				"ic_screen_timeout");
		ThemeLogic.setTextColor(getApplicationContext(),
				(TextView) floatingDialog
						.findViewById(R.id.tv_screen_timeout),
				"color_icon_text");

		// 音量
		panels = new ArrayList<IconBean>();
		panels.add(IconBean.create(floatingDialog,
				R.id.btn_back_volumn, R.id.lay_volumn, 1, 0));
		for (IconBean iconBean : panels) {
			iconBeans.put(iconBean.id, iconBean);
		}
		this.panels.put(R.id.lay_volumn, panels);
		ThemeLogic.setTextColor(getApplicationContext(),
				(TextView) floatingDialog
						.findViewById(R.id.tv_volumn_media),
				"color_icon_text");
		ThemeLogic.setTextColor(getApplicationContext(),
				(TextView) floatingDialog
						.findViewById(R.id.tv_volumn_notification),
				"color_icon_text");
		ThemeLogic.setTextColor(getApplicationContext(),
				(TextView) floatingDialog
						.findViewById(R.id.tv_volumn_ringer),
				"color_icon_text");
		ThemeLogic.setTextColor(getApplicationContext(),
				(TextView) floatingDialog
						.findViewById(R.id.tv_volumn_system),
				"color_icon_text");
		// 常用
		panels = new ArrayList<IconBean>();
		// Favourite slots use the same clockwise cells, and getFavorIndex numbers them 1 to 8 in
		// this order.
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_1,
				R.id.lay_favor, 0, 0));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_2,
				R.id.lay_favor, 1, 0));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_3,
				R.id.lay_favor, 2, 0));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_4,
				R.id.lay_favor, 2, 1));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_5,
				R.id.lay_favor, 2, 2));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_6,
				R.id.lay_favor, 1, 2));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_7,
				R.id.lay_favor, 0, 2));
		panels.add(IconBean.create(floatingDialog, R.id.btn_app_8,
				R.id.lay_favor, 0, 1));
		for (IconBean iconBean : panels) {
			iconBeans.put(iconBean.id, iconBean);
		}
		this.panels.put(R.id.lay_favor, panels);
		ImageView favorBackButton = (ImageView) floatingDialog
				.findViewById(R.id.btn_back_favor);
		favorBackButton.setImageDrawable(themeLogic.getThemeDrawable(
				getApplicationContext(), "selector_ic_back"));
	}

	/**
	 * Converts a favourite button id to its 1-based slot number, used in the "favor_N" preference
	 * key; any other id gives 0.
	 */
	private int getFavorIndex(int id) {
		int index = 0;
		switch (id) {
		case R.id.btn_app_1:
			index = 1;
			break;
		case R.id.btn_app_2:
			index = 2;
			break;
		case R.id.btn_app_3:
			index = 3;
			break;
		case R.id.btn_app_4:
			index = 4;
			break;
		case R.id.btn_app_5:
			index = 5;
			break;
		case R.id.btn_app_6:
			index = 6;
			break;
		case R.id.btn_app_7:
			index = 7;
			break;
		case R.id.btn_app_8:
			index = 8;
			break;
		}
		return index;
	}

	private void updateAppLauncher() {
		new Thread() {
			@Override
			public void run() {
				// The flag is cleared and the old static list emptied before loading, so readers
				// see no list until the new one is assigned and the flag is set again.
				isLoadedApps = false;
				if (appLaunchers != null) {
					appLaunchers.clear();
					appLaunchers = null;
				}
				List<ResolveInfo> resolveInfos = ApplicationUtils.getLaunchableApps(getApplicationContext());
				// Sorts only by the first character of each label, as a char difference; a label
				// that fails to load or is empty counts as 0 and sorts first. Collections.sort is
				// stable, so apps sharing a first character keep their incoming order.
				Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
					PackageManager pm = getPackageManager();

					@Override
					public int compare(ResolveInfo lhs, ResolveInfo rhs) {
						char lChar = 0, rChar = 0;
						try {
							lChar = lhs.loadLabel(pm).charAt(0);
						} catch (Exception e) {
						}
						try {
							rChar = rhs.loadLabel(pm).charAt(0);
						} catch (Exception e) {
						}
						return lChar - rChar;
					}
				});
				// Hidden entries are matched on both package and activity class, so hiding one
				// launcher activity leaves other launcher activities of the same package in the
				// list.
				ArrayList<ComponentName> hidedAppLaunchers = AssistiveTouchLogic.getInstance().queryHidedAppLaunchers(getApplicationContext());
				ArrayList<AppLauncher> appLaunchers = new ArrayList<AppLauncher>();
				PackageManager packageManager = getPackageManager();
				for (ResolveInfo resolveInfo : resolveInfos) {
					boolean isHide = false;
					for (ComponentName componentName : hidedAppLaunchers) {
						if (componentName.getPackageName().equals(resolveInfo.activityInfo.packageName)
								&& componentName.getClassName().equals(resolveInfo.activityInfo.name)) {
							isHide = true;
							break;
						}
					}
					if (!isHide) {
						AppLauncher appLauncher = new AppLauncher();
						appLauncher.resolveInfo = resolveInfo;
						String label = resolveInfo.loadLabel(packageManager)
								.toString().trim();
						appLauncher.label = label;
						// The search key converts traditional characters to simplified, then to
						// pinyin, and lower-cases it, so typed romanisation can match a Chinese
						// label.
						appLauncher.searchKeywrod = PinyinToolkit.cn2Pinyin(
								FontConversion.complToSimple(label))
								.toLowerCase();
						appLaunchers.add(appLauncher);
					}
				}
				// The list is built in a local variable and assigned complete, so the shared field
				// never holds a half-filled list.
				RelaxedTouchService.appLaunchers = appLaunchers;
				isLoadedApps = true;
			}
		}.start();
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		// Settings buttons, back buttons and main or second panel buttons are recognised by id;
		// each back button names the panel it returns to. Every other id goes to the favourite
		// handler, which ignores ids missing from iconBeans.
		switch (v.getId()) {
		case R.id.btn_setting_1:
		case R.id.btn_setting_2:
		case R.id.btn_setting_3:
		case R.id.btn_setting_4:
		case R.id.btn_setting_5:
		case R.id.btn_setting_6:
		case R.id.btn_setting_7:
		case R.id.btn_setting_8:
			onSettingButtonClick(v.getId());
			break;
		case R.id.btn_back_setting:
			closeAndShowPanel(R.id.lay_setting, R.id.lay_main_custom);
			break;
		case R.id.btn_back_favor:
			closeAndShowPanel(R.id.lay_favor, R.id.lay_main_custom);
			break;
		case R.id.btn_back_screen_lightness:
			closeAndShowPanel(R.id.lay_screen_lightness, R.id.lay_setting);
			break;
		case R.id.btn_back_volumn:
			closeAndShowPanel(R.id.lay_volumn, R.id.lay_setting);
			break;
		case R.id.btn_main_panel_0:
		case R.id.btn_main_panel_1:
		case R.id.btn_main_panel_2:
		case R.id.btn_main_panel_3:
		case R.id.btn_main_panel_4:
		case R.id.btn_main_panel_5:
		case R.id.btn_main_panel_6:
		case R.id.btn_main_panel_7:
		case R.id.btn_main_panel_8:
		case R.id.btn_second_panel_0:
		case R.id.btn_second_panel_1:
		case R.id.btn_second_panel_2:
		case R.id.btn_second_panel_3:
		case R.id.btn_second_panel_4:
		case R.id.btn_second_panel_5:
		case R.id.btn_second_panel_6:
		case R.id.btn_second_panel_7:
		case R.id.btn_second_panel_8:
			onMainPanelButtonClick(v);
			break;
		default:
			onFaverIconClicked(v.getId());
			break;
		}
	}

	private void onMainPanelButtonClick(View view) {
		// The action comes from the MainPanelBean in the view's tag. The favourites and settings
		// entries switch panels; back, memory clean and cache clean leave the overlay open.
		MainPanelBean mainPanelBean = (MainPanelBean) view.getTag();
		int type = mainPanelBean.type;
		switch (type) {
		case MainPanelBean.TYPE_HOME:// 主页
		{
			closeTouch(true);
			try {
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				// NEW_TASK is required because a service has no task of its own to start an
				// activity in.
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
			} catch (SecurityException e) {
				// SecurityException：目标Activity不是当前APP的
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.error_security_exception_launcher),
								Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				// Exception：其他异常
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.error_security_exception_launcher),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		}
		case MainPanelBean.TYPE_FAOVR:// 常用应用
		{
			closeAndShowPanel(R.id.lay_main_custom, R.id.lay_favor);
			break;
		}
		case MainPanelBean.TYPE_SETTINGS:// 快捷设置
		{
			closeAndShowPanel(R.id.lay_main_custom, R.id.lay_setting);
			break;
		}
		case MainPanelBean.TYPE_LOCK_SCREEN:// 锁屏
		{
			RelaxedTouchLogic.getInstance().lockScreen(this);
			closeTouch(true);
			break;
		}
		case MainPanelBean.TYPE_APPS:// 应用列表
			RelaxedTouchLogic.getInstance().showApps(getApplicationContext());
			// Closes without animation so the overlay is gone at once when the apps screen
			// appears.
			closeTouch(false);
			break;
		case MainPanelBean.TYPE_MEMORY_CLEAN:// 一键清理
		{
			long cleanedMemorySize = assistiveTouchLogic.cleanMemory(getApplicationContext());
			// A positive byte count is shown formatted, for example 52428800 bytes as about 50 MB;
			// zero or less shows the nothing-to-clean message.
			if (cleanedMemorySize > 0) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.cleaned_ram_n,
								Formatter.formatFileSize(
										getApplicationContext(),
										cleanedMemorySize)), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_clean_memory_cleanly),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case MainPanelBean.TYPE_BACK:// 返回
			RelaxedTouchLogic.getInstance().injectKey(this, "1", KeyEvent.KEYCODE_BACK);
			break;
		case MainPanelBean.TYPE_MENU:// 菜单（Menu）
		{
			RelaxedTouchLogic.getInstance().injectKey(this, "1", KeyEvent.KEYCODE_MENU);
			closeTouch(true);
			break;
		}
		case MainPanelBean.TYPE_CACHE_CLEAN: {// 清理缓存
			PackageManager packageMrg = getApplicationContext().getPackageManager();
			try {
				// Calls PackageManager.freeStorageAndNotify, which is not public, by reflection.
				// It asks for 10 * 1024 * 1000000 = 10,240,000,000,000 bytes so the system frees
				// as much cached data as it can. Any reflection or permission failure lands in the
				// catch and shows the failure toast.
				Method clearCacheMethod = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
				clearCacheMethod.setAccessible(true);
				IPackageDataObserver packageDataObserver = new IPackageDataObserver.Stub() {

					@Override
					public void onRemoveCompleted(String packageName,
							final boolean succeeded) throws RemoteException {
						// The observer is called on a binder thread, so the toast is posted to the
						// main-thread handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								LogUtils.i("succeeded=" + succeeded);
								Toast.makeText(getApplicationContext(), R.string.succees_clean_cache, Toast.LENGTH_LONG).show();
							}
						});
					}
				};
				clearCacheMethod.invoke(packageMrg, 10L * 1024 * 1000000, packageDataObserver);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.failure_clean_cache, Toast.LENGTH_LONG).show();
			}
			break;
		}
		case MainPanelBean.TYPE_TIME:// 时间：打开闹钟应用
		{
			SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
			final String packageName = sharedPreferences.getString("time_app_package_name", "");
			// With a saved package, the overlay closes first and the launch waits animDuration so
			// the close animation can play. getLaunchIntentForPackage may return null, and the
			// exception that follows triggers a second try with a MAIN/LAUNCHER intent limited to
			// that package.
			if (!StringUtils.isNull(packageName)) {
				closeTouch(true);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launchIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Intent launchIntent = new Intent();
							launchIntent.setAction(Intent.ACTION_MAIN);
							launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							launchIntent.setPackage(packageName);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(launchIntent);
							} catch (SecurityException securityException) {
								// SecurityException：目标Activity不是当前APP的
								securityException.printStackTrace();
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.error_security_exception),
												Toast.LENGTH_SHORT).show();
									}
								});
							} catch (Exception unknowException) {
								// Exception：其他异常
								unknowException.printStackTrace();
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), getString(R.string.error_starting_activity_unknow), Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}, animDuration);
			} else {
				// With no app chosen yet, the chooser opens with the time-app request code so its
				// result is stored as the app to launch here.
				String title = getString(R.string.choose_alarm_app);
				Intent appChooseIntent = new Intent(getApplicationContext(), AppChooseActivity.class);
				appChooseIntent.putExtra("title", title);
				appChooseIntent.putExtra("request", AppChooseActivity.REQUEST_TIME_APP_CHOOSE);
				appChooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(appChooseIntent);
				closeTouch(true);
			}
			break;
		}
		case MainPanelBean.TYPE_SCREENSHOT:// 截图
			// Screenshot mode is a stored setting: 0 captures through screenshotV2 on a worker
			// thread, while 1 and 2 hand over to RelaxedTouchLogic's key-combination methods. The
			// overlay is closed without animation first, so it is already gone when the capture
			// starts.
			switch (AssistiveTouchLogic.getInstance().getScreenshotMode(getApplicationContext())) {
			case 0: {
				closeTouch(false);
				new Thread() {
					@Override
					public void run() {
						final Bundle bundle = RelaxedTouchLogic.getInstance().screenshotV2(getApplicationContext());
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Result codes: 1 carries the saved file path and posts a
								// notification that opens it as an image; 0, -1 and -2 each show
								// their own error toast; any other code shows nothing.
								int code = bundle.getInt("code");
								if (code == 1) {
									final String path = bundle.getString("path");
									Toast.makeText(getApplicationContext(), R.string.toast_success_screenshot, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
									Notification notification = new Notification();
									notification.icon = R.drawable.ic_notification_screenshot;
									notification.flags = Notification.FLAG_AUTO_CANCEL;
									// 823 is both the PendingIntent request code and the
									// notification id, so each new screenshot notification
									// replaces the last one.
									notification.setLatestEventInfo(getApplicationContext(), getString(R.string.notification_success_screenshot), path, PendingIntent
											.getActivity(getApplicationContext(),
													823, intent, PendingIntent.FLAG_UPDATE_CURRENT));
									NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									notificationManager.notify(823, notification);
								} else if (code == 0) {
									Toast.makeText(getApplicationContext(), R.string.toast_error_screenshot, Toast.LENGTH_SHORT).show();
								} else if (code == -1) {
									Toast.makeText(getApplicationContext(), R.string.toast_error_root_grant_permission, Toast.LENGTH_SHORT).show();
								} else if (code == -2) {
									Toast.makeText(getApplicationContext(), R.string.toast_error_root_not_has_root, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

				}.start();
				break;
			}
			case 1:
				closeTouch(false);
				RelaxedTouchLogic.getInstance().screenshotWithPowerHome(this);
				break;
			case 2:
				closeTouch(false);
				RelaxedTouchLogic.getInstance().screenshotWithPowerVolume(this);
				break;
			}
			break;
		}
	}

	private void onMainPanelButtonLongClick(View view) {
		// Only four types have a long-press action; for any other type nothing happens, though
		// onLongClick still consumes the press.
		MainPanelBean mainPanelBean = (MainPanelBean) view.getTag();
		switch (mainPanelBean.type) {
		case MainPanelBean.TYPE_HOME: {// 主页：最近应用
			closeTouch(true);
			// Waits half the animation time before showing the system recent apps; if that throws,
			// the service's own RecentTasksWindow opens instead.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						RelaxedTouchLogic.getInstance()
								.showSystemRecentApps(
										getApplicationContext());
					} catch (Exception ex) {
						ex.printStackTrace();
						RecentTasksWindow recentTasksWindow = new RecentTasksWindow(
								RelaxedTouchService.this);
						recentTasksWindow.open();
					}
				}
			}, animDuration / 2);
			break;
		}
		case MainPanelBean.TYPE_SETTINGS: {// 快捷设置：系统设置
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			intent. addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			closeTouch(true);
			break;
		}
		case MainPanelBean.TYPE_LOCK_SCREEN: {// 锁屏：电源键
			// Long press on lock screen sends the power key through injectKey instead of calling
			// lockScreen.
			RelaxedTouchLogic.getInstance().injectKey(getApplicationContext(), "2", KeyEvent.KEYCODE_POWER);
			closeTouch(true);
			break;
		}
		case MainPanelBean.TYPE_TIME: {// 时间：选择闹钟应用
			String title = getString(R.string.choose_alarm_app);
			Intent intent = new Intent(getApplicationContext(), AppChooseActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("request", AppChooseActivity.REQUEST_TIME_APP_CHOOSE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			closeTouch(true);
			break;
		}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns true in every case so the long press is consumed and no click follows it.
		switch (view.getId()) {
		case R.id.btn_main_panel_0:
		case R.id.btn_main_panel_1:
		case R.id.btn_main_panel_2:
		case R.id.btn_main_panel_3:
		case R.id.btn_main_panel_4:
		case R.id.btn_main_panel_5:
		case R.id.btn_main_panel_6:
		case R.id.btn_main_panel_7:
		case R.id.btn_main_panel_8:
		case R.id.btn_second_panel_0:
		case R.id.btn_second_panel_1:
		case R.id.btn_second_panel_2:
		case R.id.btn_second_panel_3:
		case R.id.btn_second_panel_4:
		case R.id.btn_second_panel_5:
		case R.id.btn_second_panel_6:
		case R.id.btn_second_panel_7:
		case R.id.btn_second_panel_8:
			onMainPanelButtonLongClick(view);
			break;
		default:
			onFaverIconLongClicked(view.getId());
			break;
		}
		return true;
	}

	private void onSettingButtonClick(int id) {
		// iconBeans is filled by initIcons when the service is created.
		IconBean iconBean = iconBeans.get(id);
		View view = iconBean.view;
		SettingBean settingBean = (SettingBean) view.getTag();
		switch (settingBean.type) {
		case 1: {// 屏幕亮度
			closeAndShowPanel(R.id.lay_setting, R.id.lay_screen_lightness);
			break;
		}
		case 2: {// 自动旋转
			boolean selected = view.isSelected();
			assistiveTouchLogic.setAutoOrientationEnabled(getApplicationContext(), !selected);
			view.setSelected(!selected);
			break;
		}
		case 3: {// 手电筒
			boolean selected = view.isSelected();
			assistiveTouchLogic.setFlashlightEnable(getApplicationContext(), !selected);
			view.setSelected(!selected);
			break;
		}
		case 4: {// 蓝牙
			boolean selected = view.isSelected();
			assistiveTouchLogic.setBlueToothEnable(getApplicationContext(), !selected);
			view.setSelected(!selected);
			break;
		}
		case 5: {// 移动网络
			boolean selected = view.isSelected();
			assistiveTouchLogic.setMobileNetworkEnable(getApplicationContext(), !selected);
			view.setSelected(!selected);
			break;
		}
		case 6: {// WIFI
			boolean selected = view.isSelected();
			assistiveTouchLogic.setWifiEnable(getApplicationContext(), !selected);
			view.setSelected(!selected);
			break;
		}
		case 7: {// GPS
			boolean selected = view.isSelected();
			// If GPS cannot be switched directly, the system location settings open and the view's
			// selection stays unchanged.
			boolean succeed = assistiveTouchLogic.setGpsEnable(getApplicationContext(), !selected);
			if (!succeed) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else
				view.setSelected(!selected);
			break;
		}
		case 8: {// 情景模式
			TextView tv = (TextView) view;
			// The ringer cycles normal to vibrate to silent to normal, updating the icon and label
			// to the new mode; any mode outside these three leaves everything as it was.
			int ringerMode = assistiveTouchLogic.getRingerMode(getApplicationContext());
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				ringerMode = AudioManager.RINGER_MODE_NORMAL;
				assistiveTouchLogic.setRingerMode(getApplicationContext(), ringerMode);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						null,
						themeLogic.getThemeDrawable(getApplicationContext(),
								"selector_ic_ringer_normal"), null, null);
				tv.setText(R.string.normal);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				ringerMode = AudioManager.RINGER_MODE_SILENT;
				assistiveTouchLogic.setRingerMode(getApplicationContext(), ringerMode);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						null,
						themeLogic.getThemeDrawable(getApplicationContext(),
								"selector_ic_ringer_silent"), null, null);
				tv.setText(R.string.silent);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				ringerMode = AudioManager.RINGER_MODE_VIBRATE;
				assistiveTouchLogic.setRingerMode(getApplicationContext(), ringerMode);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						null,
						themeLogic.getThemeDrawable(getApplicationContext(),
								"selector_ic_ringer_vibration"), null, null);
				tv.setText(R.string.vibration);
				break;
			}
			break;
		}
		case 9: {// 飞行模式
			boolean selected = view.isSelected();
			assistiveTouchLogic.setAirPlaneModeEnable(getApplicationContext(), !selected);
			view.setSelected(!selected);
			break;
		}
		case 10: {// 音量
			closeAndShowPanel(R.id.lay_setting, R.id.lay_volumn);
			break;
		}
		// Types 10 and 11 both open the volume panel.
		case 11: {// 音量
			closeAndShowPanel(R.id.lay_setting, R.id.lay_volumn);
			break;
		}
		case 12: {// 屏幕照明
			Intent intent = new Intent(getApplicationContext(), ScreenLightActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			closeTouch(true);
			break;
		}
		case 13: {// 自动同步
			// Auto sync reads the real setting rather than the view state, so the toggle stays
			// correct if sync was changed elsewhere.
			boolean autoSyncEnable = assistiveTouchLogic.isAutoSyncEnable(getApplicationContext());
			autoSyncEnable = !autoSyncEnable;
			assistiveTouchLogic.setAutoSyncEnable(getApplicationContext(), autoSyncEnable);
			view.setSelected(autoSyncEnable);
			break;
		}
		}
	}

	private void onFaverIconClicked(int id) {
		// The Favor tag is written by beforeShowStarted; an empty package means an empty slot,
		// which opens the chooser with the slot index so the picked app is saved into that slot.
		IconBean iconBean = iconBeans.get(id);
		if (iconBean != null) {
			final Favor favor = (Favor) iconBean.view.getTag();
			if (favor.packageName != null && !favor.packageName.equals("")) {
				closeTouch(true);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							Intent launchIntent = getPackageManager()
									.getLaunchIntentForPackage(
											favor.packageName);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launchIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Intent launchIntent = new Intent();
							launchIntent.setAction(Intent.ACTION_MAIN);
							launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							launchIntent.setPackage(favor.packageName);
							launchIntent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(launchIntent);
							} catch (SecurityException securityException) {
								// SecurityException：目标Activity不是当前APP的
								securityException.printStackTrace();
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.error_security_exception),
												Toast.LENGTH_SHORT).show();
									}
								});
							} catch (Exception unknowException) {
								// Exception：其他异常
								unknowException.printStackTrace();
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.error_starting_activity_unknow),
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}, animDuration);
			} else {
				Intent intent = new Intent(getApplicationContext(), AppChooseActivity.class);
				intent.putExtra("title", getString(R.string.choose_app));
				intent.putExtra("request", AppChooseActivity.REQUEST_FAVOR_CHOOSE);
				intent.putExtra("index", favor.index);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				closeTouch(true);
			}
		}
	}

	private void onFaverIconLongClicked(int id) {
		// Resets the tag, the saved "favor_N" preference and the icon together, so the next
		// beforeShowStarted also reads an empty slot; a long press on an empty slot does nothing.
		IconBean iconBean = iconBeans.get(id);
		if (iconBean != null) {
			Favor favor = (Favor) iconBean.view.getTag();
			if (favor.packageName != null && !favor.packageName.equals("")) {
				favor.packageName = "";
				assistiveTouchLogic.saveFavor(getApplicationContext(), favor.index, "");
				ImageView imageView = (ImageView) iconBean.view;
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(themeLogic.getThemeDrawable(
						getApplicationContext(), "selector_ic_favor_null"));
			}
		}
	}

	/**
	 * 关闭、显示命令面板
	 * 
	 * @param curLayId
	 *            当前的，0表示已关闭
	 * @param layId
	 *            下一个，0表示关闭
	 */
	public void closeAndShowPanel(final int curLayId, final int layId) {
		// displayingLayId follows the panel being shown, or the one being closed when nothing
		// follows. For example, closeAndShowPanel(lay_volumn, lay_setting) sets it to lay_setting,
		// so a later closeTouch closes the settings panel.
		if (layId > 0) {
			displayingLayId = layId;
		} else if (curLayId > 0) {
			displayingLayId = curLayId;
		}
		// 关闭
		if (curLayId > 0) {
			// panels.get must return a list for every id passed here. The lists are filled by
			// initIcons when the service is created, and lay_main_custom's list must be in panels
			// before the main panel first opens.
			ArrayList<IconBean> iconBeans = panels.get(curLayId);
			for (IconBean iconBean : iconBeans) {
				Animation disappearAnimation = getDisappearAnimation(iconBean);
				if (disappearAnimation != null) {
					iconBean.view.startAnimation(disappearAnimation);
				}
			}
			// 显示
			if (layId > 0) {
				// The next panel appears after animDuration, once the disappear animations have
				// run; its container is made visible before beforeShowStarted fills it.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						floatingDialog.findViewById(layId).setVisibility(View.VISIBLE);
						beforeShowStarted(layId);
						ArrayList<IconBean> iconBeans = panels.get(layId);
						for (IconBean iconBean : iconBeans) {
							Animation appearAnimation = getAppearAnimation(iconBean);
							if (appearAnimation != null) {
								iconBean.view.startAnimation(appearAnimation);
							}
						}

					}
				}, animDuration);
			}
		} else if (layId > 0) {
			// Opening from the closed state has nothing to hide first, so the panel is filled and
			// shown at once.
			beforeShowStarted(layId);
			floatingDialog.findViewById(layId).setVisibility(View.VISIBLE);
			ArrayList<IconBean> iconBeans = panels.get(layId);
			for (IconBean iconBean : iconBeans) {
				Animation appearAnimation = getAppearAnimation(iconBean);
				if (appearAnimation != null) {
					iconBean.view.startAnimation(appearAnimation);
				}
			}
		}
	}

	/**
	 * 动画显示前，需要给图标设值
	 */
	private void beforeShowStarted(int layId) {
		// Refreshes a panel from current state just before it appears. Main, settings and
		// favourite panels return early; brightness and volume break out of the switch, so both
		// also refresh the volume bars below; unknown ids do nothing.
		switch (layId) {
		case R.id.lay_main_custom: {
			for (IconBean iconBean : panels.get(R.id.lay_main_custom)) {
				MainPanelBean mainPanelBean = (MainPanelBean) iconBean.view.getTag();
				if (mainPanelBean != null) {
					// Only the time and battery entries change; time is formatted as 24-hour HH:mm
					// when the panel opens, and battery uses the percent last stored by the
					// battery broadcast.
					if (mainPanelBean.type == MainPanelBean.TYPE_TIME) {
						// 时间
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
						String timeString = simpleDateFormat.format(new Date());
						((TextView) iconBean.view).setText(timeString);
					} else if (mainPanelBean.type == MainPanelBean.TYPE_BATTERY) {
						// 电量
						String batteryPercent = RelaxedTouchLogic.getInstance().getBatteryPercent() + "%";
						TextView textView = (TextView) iconBean.view;
						textView.setText(batteryPercent);
					}
				}
			}
			return;
		}
		case R.id.lay_setting: {
			Context context = getApplicationContext();
			// Beans are taken by position in icon order, so the list needs at least as many
			// entries as the eight settings icons; each view's tag is replaced every time the
			// panel opens.
			ArrayList<SettingBean> settingBeans = assistiveTouchLogic.getSettingBeans(context);
			int index = 0;
			ArrayList<IconBean> iconBeans = panels.get(R.id.lay_setting);
			for (IconBean iconBean : iconBeans) {
				SettingBean settingBean = settingBeans.get(index);
				iconBean.view.setTag(settingBean);
				TextView view = (TextView) iconBean.view;
				switch (settingBean.type) {
				case 5: {
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic
									.getThemeDrawable(getApplicationContext(),
											"selector_ic_mobile_network"),
							null, null);
					view.setText(R.string.moblie_network);
					boolean mobileNetworkConnected = assistiveTouchLogic.isMobileNetworkConnected(context);
					view.setSelected(mobileNetworkConnected);
					break;
				}
				case 6: {
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_wifi"), null, null);
					view.setText(R.string.wifi);
					boolean wifiConnected = assistiveTouchLogic.isWifiConnected(context);
					view.setSelected(wifiConnected);
					break;
				}
				case 7: {
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_gps"), null, null);
					view.setText(R.string.gps);
					boolean gpsEnable = assistiveTouchLogic.isGpsEnable(context);
					view.setSelected(gpsEnable);
					break;
				}
				case 8:
					switch (assistiveTouchLogic.getRingerMode(getApplicationContext())) {
					case AudioManager.RINGER_MODE_NORMAL:
						view.setCompoundDrawablesWithIntrinsicBounds(
								null,
								themeLogic.getThemeDrawable(
										getApplicationContext(),
										"selector_ic_ringer_normal"), null,
								null);
						view.setText(R.string.normal);
						break;
					case AudioManager.RINGER_MODE_SILENT:
						view.setCompoundDrawablesWithIntrinsicBounds(
								null,
								themeLogic.getThemeDrawable(
										getApplicationContext(),
										"selector_ic_ringer_silent"), null,
								null);
						view.setText(R.string.silent);
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						view.setCompoundDrawablesWithIntrinsicBounds(
								null,
								themeLogic
										.getThemeDrawable(
												getApplicationContext(),
												"selector_ic_ringer_vibration"),
								null, null);
						view.setText(R.string.vibration);
						break;
					}
					// Entries that open a panel or an activity (ringer, brightness, volume, screen
					// light) are drawn selected; real toggles show their current state.
					view.setSelected(true);
					break;
				case 4: {
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic
									.getThemeDrawable(getApplicationContext(),
											"selector_ic_bluetooth"), null,
							null);
					view.setText(R.string.blue_tooth);
					boolean blueToothEnable = assistiveTouchLogic
							.isBlueToothEnable(getApplicationContext());
					view.setSelected(blueToothEnable);
					break;
				}
				case 1:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_screen_lightness"), null,
							null);
					view.setText(R.string.screen_lightness);
					view.setSelected(true);
					break;
				case 9:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_airplane"), null, null);
					view.setText(R.string.airplane_mode);
					boolean airPlaneModeEnable = assistiveTouchLogic.isAirPlaneModeEnable(context);
					view.setSelected(airPlaneModeEnable);
					break;
				case 2:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_auto_orientation"), null,
							null);
					view.setText(R.string.auto_orientation);
					view.setSelected(assistiveTouchLogic.isAutoOrientationEnable(getApplicationContext()));
					break;
				case 11:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_volume_up"), null, null);
					view.setText(R.string.volume);
					view.setSelected(true);
					break;
				case 10:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_volume_up"), null, null);
					view.setText(R.string.volume);
					view.setSelected(true);
					break;
				case 3:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic
									.getThemeDrawable(getApplicationContext(),
											"selector_ic_flashlight"), null,
							null);
					view.setText(R.string.flashlight);
					if (assistiveTouchLogic.isFlashlightEnable(getApplicationContext())) {
						view.setSelected(true);
					} else
						view.setSelected(false);
					break;
				case 12:
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_screen_light"), null, null);
					view.setText(R.string.screen_light);
					view.setSelected(true);
					break;
				case 13: {
					boolean autoSyncEnable = assistiveTouchLogic.isAutoSyncEnable(getApplicationContext());
					view.setCompoundDrawablesWithIntrinsicBounds(
							null,
							themeLogic.getThemeDrawable(getApplicationContext(),
									"selector_ic_sync"), null, null);
					view.setText(R.string.auto_sync);
					view.setSelected(autoSyncEnable);
					break;
				}
				}
				index++;
			}
			return;
		}
		case R.id.lay_favor: {
			// Each slot's Favor is rebuilt from its "favor_N" preference on every opening. If the
			// saved package is no longer installed, the icon stays empty but the slot keeps the
			// package name and the filled-slot background.
			SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
			PackageManager pm = getPackageManager();
			ArrayList<IconBean> iconBeans = panels.get(R.id.lay_favor);
			for (IconBean iconBean : iconBeans) {
				int index = getFavorIndex(iconBean.id);
				String packageName = sharedPreferences.getString("favor_" + index, "");
				Favor favor = new Favor();
				favor.index = index;
				favor.packageName = packageName;
				Drawable icon = null;
				if (!packageName.equals("")) {
					try {
						ApplicationInfo applicationInfo = pm .getApplicationInfo(packageName, 0);
						icon = applicationInfo.loadIcon(pm);
						String label = applicationInfo.loadLabel(pm).toString();
						favor.icon = icon;
						favor.label = label;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				ImageView iv = (ImageView) iconBean.view;
				iv.setImageDrawable(icon);
				if (!packageName.equals("")) {
					iv.setBackgroundDrawable(themeLogic.getThemeDrawable( getApplicationContext(), "selector_ic_favor"));
				} else {
					iv.setBackgroundDrawable(themeLogic.getThemeDrawable( getApplicationContext(), "selector_ic_favor_null"));
				}
				iconBean.view.setTag(favor);
			}
			return;
		}
		case R.id.lay_screen_lightness: {
			CheckBox cbAutoScreenLightness = (CheckBox) floatingDialog.findViewById(R.id.cb_auto_screen_lightness);
			SeekBar sbScreenLightness = (SeekBar) floatingDialog.findViewById(R.id.sb_screen_lightness);
			int screenBrightness = assistiveTouchLogic.getScreenBrightness(getApplicationContext());
			boolean autoBrightnessEnable = assistiveTouchLogic .isAutoBrightnessEnable(getApplicationContext());
			cbAutoScreenLightness.setChecked(autoBrightnessEnable);
			// Range 0 to 255, the same scale the slider listener saves.
			sbScreenLightness.setMax(255);
			sbScreenLightness.setProgress(screenBrightness);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setInterpolator(new AccelerateInterpolator(1));
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(animDuration);
			floatingDialog.findViewById(R.id.lay_screen_lightness_operation)
					.startAnimation(alphaAnimation);
			SeekBar sbScreenTimeout = (SeekBar) floatingDialog
					.findViewById(R.id.sb_screen_timeout);
			int screentimeout = assistiveTouchLogic .getScreentimeout(getApplicationContext());
			// 15 30 60 2 4 8 16
			int m = 0, n = 15000;
			while (m < 6 && screentimeout > n) {
				n *= 2;
				m++;
			}
			sbScreenTimeout.setProgress(m);
			String timeoutText;
			if (screentimeout < 60000) {
				timeoutText = getString(R.string.screen_timeout_second,
						screentimeout / 1000);
			} else
				timeoutText = getString(R.string.screen_timeout_minutes,
						screentimeout / (60 * 1000));
			TextView tvScreenTimeout = (TextView) floatingDialog
					.findViewById(R.id.tv_screen_timeout);
			tvScreenTimeout.setText(timeoutText);
			break;
		}
		case R.id.lay_volumn:
			break;
		default:
			return;
		}
		// Reached for the brightness and volume panels; loads each bar with its stream's current
		// volume.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar mediaSeekBar = (SeekBar) floatingDialog.findViewById(R.id.sb_volumn_media);
		mediaSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		SeekBar ringerSeekBar = (SeekBar) floatingDialog.findViewById(R.id.sb_volumn_ringer);
		ringerSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
		SeekBar systemSeekBar = (SeekBar) floatingDialog.findViewById(R.id.sb_volumn_system);
		systemSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
		SeekBar notificationSeekBar = (SeekBar) floatingDialog.findViewById(R.id.sb_volumn_notification);
		notificationSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
	}

	/**
	 * Indexed [locationX][locationY]. Cell [1][1] stays null, so an icon there gets no animation.
	 * A single Animation per cell is shared by every panel's icon in that cell.
	 */
	Animation[][] appearAnim = new Animation[3][3];
	Animation[][] disappearAnim = new Animation[3][3];

	private Animation buildAppearAnimation(float fromXValue, float toXValue,
			float fromYValue, float toYValue, int delay) {
		// Slides and fades in; offsets are fractions of the parent, so 0.5 to 0 moves from half
		// the parent's size away back to the icon's own place, slowing toward the end.
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new DecelerateInterpolator(2));
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, fromXValue,
				TranslateAnimation.RELATIVE_TO_PARENT, toXValue,
				TranslateAnimation.RELATIVE_TO_PARENT, fromYValue,
				TranslateAnimation.RELATIVE_TO_PARENT, toYValue);
		translateAnimation.setDuration(animDuration);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(animDuration);
		as.addAnimation(translateAnimation);
		as.addAnimation(alphaAnimation);
		as.setDuration(animDuration);
		return as;
	}

	private Animation buildDiappearAnimation(float fromXValue, float toXValue,
			float fromYValue, float toYValue) {
		// Slides away by the given fractions while fading out, speeding up; fillAfter holds the
		// end state until the listener hides the icon.
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new AccelerateInterpolator(2));
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, fromXValue,
				TranslateAnimation.RELATIVE_TO_PARENT, toXValue,
				TranslateAnimation.RELATIVE_TO_PARENT, fromYValue,
				TranslateAnimation.RELATIVE_TO_PARENT, toYValue);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(animDuration);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(animDuration);
		as.addAnimation(translateAnimation);
		as.addAnimation(alphaAnimation);
		as.setFillAfter(true);
		as.setDuration(animDuration);
		return as;
	}

	private void initAnimations() {
		// Appear animations start each icon offset toward the centre and slide out to its cell:
		// the top-left cell starts at +0.5, +0.5. Disappear animations do the reverse. Rerun on
		// the animation-setting broadcast so every animation picks up the new animDuration.
		appearAnim[0][0] = buildAppearAnimation(0.5f, 0.0f, 0.5f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 0));
		appearAnim[0][1] = buildAppearAnimation(0.5f, 0.0f, 0.0f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 7));
		appearAnim[0][2] = buildAppearAnimation(0.5f, 0.0f, -0.5f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 6));
		appearAnim[1][0] = buildAppearAnimation(0.0f, 0.0f, 0.5f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 1));
		appearAnim[1][2] = buildAppearAnimation(0.0f, 0.0f, -0.5f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 5));
		appearAnim[2][0] = buildAppearAnimation(-0.5f, 0.0f, 0.5f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 2));
		appearAnim[2][1] = buildAppearAnimation(-0.5f, 0.0f, 0.0f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 3));
		appearAnim[2][2] = buildAppearAnimation(-0.5f, 0.0f, -0.5f, 0.0f,
				(int) (animDuration + animDuration * 0.2f * 4));

		disappearAnim[0][0] = buildDiappearAnimation(0.0f, 0.5f, 0.0f, 0.5f);
		disappearAnim[0][1] = buildDiappearAnimation(0.0f, 0.5f, 0.0f, 0.0f);
		disappearAnim[0][2] = buildDiappearAnimation(0.0f, 0.5f, 0.0f, -0.5f);
		disappearAnim[1][0] = buildDiappearAnimation(0.0f, 0.0f, 0.0f, 0.5f);
		disappearAnim[1][2] = buildDiappearAnimation(0.0f, 0.0f, 0.0f, -0.5f);
		disappearAnim[2][0] = buildDiappearAnimation(0.0f, -0.5f, 0.0f, 0.5f);
		disappearAnim[2][1] = buildDiappearAnimation(0.0f, -0.5f, 0.0f, 0.0f);
		disappearAnim[2][2] = buildDiappearAnimation(0.0f, -0.5f, 0.0f, -0.5f);
	}

	/**
	 * 添加动画监听
	 */
	public Animation getAppearAnimation(final IconBean iconBean) {
		// Setting the listener replaces any earlier one on the shared cell animation, so it
		// reports the icon that asked last; its start callback shows the icon and asks the handler
		// to show that icon's panel container.
		Animation animation = appearAnim[iconBean.locationX][iconBean.locationY];
		if (animation != null) {
			animation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
							iconBean.view.setVisibility(View.VISIBLE);
							Message message = handler
									.obtainMessage(WHAT_PANNEL_APPEAR_START);
							message.obj = iconBean;
							message.sendToTarget();
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
						}
					});
		}
		return animation;
	}

	/**
	 * 添加动画监听
	 */
	public Animation getDisappearAnimation(final IconBean iconBean) {
		// On end, the handler is asked to hide the icon's panel container and the icon is set
		// GONE; every icon in a panel sends this message, so the same container is hidden once per
		// icon.
		Animation animation = disappearAnim[iconBean.locationX][iconBean.locationY];
		if (animation != null) {
			animation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Message message = handler
									.obtainMessage(WHAT_PANNEL_DISAPPEAR_END);
							message.obj = iconBean;
							message.sendToTarget();
							iconBean.view.setVisibility(View.GONE);
						}
					});
		}
		return animation;
	}

	/**
	 * Created while the service is constructed on the main thread, so its messages and posted
	 * runnables run there and may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_PANNEL_APPEAR_START: {
				IconBean iconBean = (IconBean) msg.obj;
				floatingDialog.findViewById(iconBean.layId).setVisibility(View.VISIBLE);
				break;
			}
			case WHAT_PANNEL_DISAPPEAR_END: {
				IconBean iconBean = (IconBean) msg.obj;
				floatingDialog.findViewById(iconBean.layId).setVisibility(View.GONE);
				break;
			}
			}
		};
	};

	private void openTouch() {
		// Shows the overlay and opens the main panel from the closed state; the swipe tip appears
		// until the second page has been seen, and the floating button stays hidden while the
		// overlay is open.
		windowView.setVisibility(View.VISIBLE);
		closeAndShowPanel(0, R.id.lay_main_custom);
		if (!AndroidUtils.getSharedPreferencesBooleanValue(getApplicationContext(), "selected_second_panel", false)) {
			Toast.makeText(getApplicationContext(), R.string.tips_swipe_change_panel, Toast.LENGTH_SHORT).show();
		}
		hideiphoneTouchButton();
		EventTracker.onResume(getApplicationContext());
	}

	private void openTouch(int panelId) {
		// Like the no-argument openTouch, but opens the given panel and skips the tip.
		windowView.setVisibility(View.VISIBLE);
		closeAndShowPanel(0, panelId);
		hideiphoneTouchButton();
		EventTracker.onResume(getApplicationContext());
	}

	/**
	 * 关闭命令面板
	 */
	public void closeTouch(boolean anim) {
		// With animation, the displayed panel animates out and the overlay is hidden and the
		// button restored animDuration later; without it, both happen at once.
		// EventTracker.onPause pairs with the onResume in openTouch.
		if (anim) {
			closeAndShowPanel(displayingLayId, 0);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					windowView.setVisibility(View.GONE);
					showiphoneTouchButton();
				}
			}, animDuration);
		} else {
			windowView.setVisibility(View.GONE);
			showiphoneTouchButton();
		}
		EventTracker.onPause(getApplicationContext());
	}

	/**
	 * 隐藏到通知栏
	 */
	public void hideToStatusBar(boolean vibrate) {
		// A request code from the clock gives each call a fresh PendingIntent; tapping the
		// notification broadcasts ACTION_BUTTON_SHOW, which brings the button back through
		// showFromStatusBar.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), (int) System.currentTimeMillis(),
				new Intent(ACTION_BUTTON_SHOW), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));
		builder.setContentTitle(getString(R.string.easy_touch_in_here));
		builder.setContentText(getString(R.string.click_here_back_to_screen));
		builder.setContentIntent(pendingIntent);
		builder.setPriority(Notification.PRIORITY_MIN);
		builder.setTicker(getString(R.string.easy_touch_in_here));
		builder.setAutoCancel(false);
		if (vibrate) {
			// Pattern {0, 75}: no initial delay, then 75 ms of vibration.
			builder.setVibrate(new long[] { 0, 75 });
		}
		Notification notification = builder.build();
		// Posts this notification through the foreground path so the service keeps running in the
		// foreground while the button is hidden.
		startForegroundCompat(NOTIFICATION_ID_HIDE_TO_NOTIFICATION, notification);
		// The button is hidden 200 ms later.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideiphoneTouchButton();
			}
		}, 200);
	}

	public void hideiphoneTouchButton() {
		iphonetouchButton.setVisibility(View.GONE);
	}

	public void showFromStatusBar() {
		// Brings the button back and posts the regular foreground notification again under its own
		// id.
		showiphoneTouchButton();
		startForegroundCompat(NOTIFICATION_ID_FOREGROUND_SERVICE,
				forgroundNotification);
	}

	public void showiphoneTouchButton() {
		// Builds and adds the button window only the first time; later calls only make it visible
		// again.
		if (iphonetouchButton == null) {
			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			AssistiveTouchLogic assistiveTouchLogic = AssistiveTouchLogic .getInstance();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// The window side is half the base dimension plus the user's size setting; the size
			// broadcast recomputes it the same way.
			int size = getResources().getDimensionPixelSize( R.dimen.size_float_button) / 2 + assistiveTouchLogic.getSize(this);
			params.width = size;
			params.height = size;
			params.format = PixelFormat.TRANSLUCENT;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.windowAnimations = android.R.style.Animation_Toast;
			SharedPreferences sharedPreferences = getSharedPreferences( "config", Context.MODE_PRIVATE);
			// Position comes from saved preferences; when neither coordinate is saved, the screen
			// width and height are used as offsets from the top-left corner.
			int x = sharedPreferences.getInt( "float_button_x", -1);
			int y = sharedPreferences.getInt( "float_button_y", -1);
			if (x == -1 && y == -1) {
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				x = dm.widthPixels;
				y = dm.heightPixels;
			}
			params.x = x;
			params.y = y;
			iphonetouchButton = new FloatImageButton(this);
			iphonetouchButton .setBackgroundDrawable(themeLogic .getThemeDrawable(getApplicationContext(), "selector_btn_assistive"));
			int alpha = assistiveTouchLogic.getAlpha(this);
			// Background alpha is the user's alpha setting plus 55, applied again the same way
			// when settings change.
			iphonetouchButton.getBackground().setAlpha(55 + alpha);
			iphonetouchButton .setOnSingleTapConfirmedListener(new FloatImageButton.OnSingleTapConfirmedListener() {

						@Override
						public void onSingleTapConfirmed(View view) {
							// 单击
							oniphoneTouchButtonClick(Action.TYPE_TAP);
						}
					});
			iphonetouchButton .setOnLongPressedListener(new FloatImageButton.OnLongPressedListener() {

						@Override
						public void onLongPressed(MotionEvent e) {
							// 长按
							oniphoneTouchButtonClick(Action.TYPE_LONG_TAP);
						}
					});
			iphonetouchButton.setOnDoubleTapListener(new FloatImageButton.OnDoubleTapListener() {

						@Override
						public void onDoubleTap(MotionEvent e) {
							// 双击
							oniphoneTouchButtonClick(Action.TYPE_DOUBLE_TAP);
						}
					});
			wm.addView(iphonetouchButton, params);
		} else {
			iphonetouchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a button gesture (tap, long tap, double tap) to the action stored for it; any action
	 * not listed here does nothing.
	 */
	private void oniphoneTouchButtonClick(int type) {
		Action action = AssistiveTouchLogic.getInstance().getClickAction(
				getApplicationContext(), type);
		switch (action.action) {
		case Action.ACTION_OPEN_TOUCH:// 打开命令面板
			openTouch();
			break;
		case Action.ACTION_HIDE_TO_NOTIFICATION_BAR:// 隐藏到通知栏
			hideToStatusBar(true);
			break;
		case Action.ACTION_RECENT_TASK: {// 最近应用窗口
			RecentTasksWindow recentTasksWindow = new RecentTasksWindow(this);
			recentTasksWindow.open();
			break;
		}
		case Action.ACTION_SYSTEM_RECENT_TASK:// 系统最近应用
			try {
				// A failure to show the system recent apps is only logged here, with no fallback
				// window.
				RelaxedTouchLogic.getInstance().showSystemRecentApps(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Action.ACTION_LOCK_SCREEN:// 锁屏
			RelaxedTouchLogic.getInstance().lockScreen(this);
			break;
		case Action.ACTION_APPS:// 应用列表
			RelaxedTouchLogic.getInstance().showApps(this);
			break;
		}
	}

	/*
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	private Method setForeground;
	private Method startForeground;
	private Method stopForeground;
	/**
	 * Parameter lists used in onCreate to look up the three methods by reflection.
	 */
	private final Class<?>[] setForegroundSignature = new Class[] { boolean.class };
	private final Class<?>[] startForegroundSignature = new Class[] { int.class,
			Notification.class };
	private final Class<?>[] stopForegroundSignature = new Class[] { boolean.class };

	/**
	 * Prefers startForeground, passing an empty Notification when given null because
	 * startForeground needs one. Otherwise it falls back to setForeground(true) and posts the
	 * notification itself, skipping the post when it is null.
	 */
	void startForegroundCompat(int id, Notification notification) {
		// If we have the new startForeground API, then use it.
		if (startForeground != null) {
			Object[] startForegroundArgs = new Object[2];
			startForegroundArgs[0] = Integer.valueOf(id);
			if (notification == null) {
				startForegroundArgs[1] = new Notification();
			} else {
				startForegroundArgs[1] = notification;
			}
			try {
				startForeground.invoke(this, startForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}

		// Fall back on the old API.
		Object[] setForegroundArgs = new Object[1];
		setForegroundArgs[0] = Boolean.TRUE;
		try {
			setForeground.invoke(this, setForegroundArgs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (notification != null) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify(id, notification);
		}
	}

	void stopForegroundCompat(int id) {
		// Undoes startForegroundCompat; the true argument to stopForeground also removes the
		// notification.
		if (stopForeground != null) {
			// If we have the new stopForeground API, then use it.
			Object[] stopForegroundArgs = new Object[1];
			stopForegroundArgs[0] = Boolean.TRUE;
			try {
				stopForeground.invoke(this, stopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}

		// Fall back on the old API. Note to cancel BEFORE changing the
		// foreground state, since we could be killed at that point.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		Object[] setForegroundArgs = new Object[1];
		setForegroundArgs[0] = Boolean.FALSE;
		try {
			setForeground.invoke(this, setForegroundArgs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Records that the button was hidden because the screen turned off, so unlocking restores
		// it only in that case and not after a user-chosen hide.
		private boolean hideOnScreenOff = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.i("action=" + action);
			if (action.equals(ACTION_BUTTON_SHOW)) {
				showFromStatusBar();
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)
					|| action.equals(ACTION_APP_LAUNCHER_CHANGED)
					|| action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				updateAppLauncher();
			} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				// A locale change restarts the service so its views and strings are rebuilt in the
				// new language.
				restart(getApplicationContext());
			} else if (action.equals(ACTION_SETTING_CHANGED)) {
				// Size and alpha settings are applied to the existing button window in place;
				// nothing happens if the button was never created.
				if (iphonetouchButton != null) {
					AssistiveTouchLogic assistiveTouchLogic = AssistiveTouchLogic
							.getInstance();
					WindowManager wm = (WindowManager) getApplicationContext()
							.getSystemService(Context.WINDOW_SERVICE);
					LayoutParams params = (LayoutParams) iphonetouchButton
							.getLayoutParams();
					int size = context.getResources().getDimensionPixelSize(
							R.dimen.size_float_button)
							/ 2
							+ assistiveTouchLogic.getSize(context);
					params.width = size;
					params.height = size;
					int alpha = assistiveTouchLogic.getAlpha(getApplicationContext());
					iphonetouchButton.getBackground().setAlpha(55 + alpha);
					iphonetouchButton.invalidate();
					iphonetouchButton.setLayoutParams(params);
					wm.updateViewLayout(iphonetouchButton, params);
				}
			} else if (action.equals(ACTION_ANIMATION_SETTING_CHANGED)) {
				// animDuration must be updated before initAnimations, which builds every animation
				// from it.
				animDuration = assistiveTouchLogic.getAnimDuration(getApplicationContext());
				initAnimations();
			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
				if (hideOnScreenOff) {
					showFromStatusBar();
					hideOnScreenOff = false;
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				if (assistiveTouchLogic
						.isHideWhenScreenOffEnable(getApplicationContext())) {
					if (iphonetouchButton != null) {
						if (iphonetouchButton.getVisibility() == View.VISIBLE) {
							hideOnScreenOff = true;
							hideToStatusBar(false);
						}
					}
				}
			} else if (action.equals(ACTION_OPEN_TOUCH)) {
				// Requests for a panel that is not in panels are ignored.
				int panelId = intent.getIntExtra("panel_id", R.id.lay_main_custom);
				if (panels.containsKey(panelId)) {
					openTouch(panelId);
				}
			} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Percent is level scaled to 0..100 with integer division: level 45 with scale 50
				// gives 90. Missing extras default to 0 and 100.
				int intLevel = intent.getIntExtra("level", 0);
				int intScale = intent.getIntExtra("scale", 100);
				int batteryPercent = intLevel * 100 / intScale;
				RelaxedTouchLogic.getInstance().setBatteryPercent(batteryPercent);
			}
		}
	};

	/**
	 * Stopping and then starting the service runs onDestroy, which removes the windows, and then
	 * onCreate, which rebuilds them from current resources and settings.
	 */
	public static void restart(Context context) {
		Intent intent = new Intent(context, RelaxedTouchService.class);
		context.stopService(intent);
		context.startService(intent);
	}
}
