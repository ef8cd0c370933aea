/*
 * Drives the floating button's quick-settings panel the way a user would, and checks each control
 * against the system state it reads and writes. Every test starts with openSettings. It starts the
 * services, taps the floating button to open the main panel, taps the settings entry and waits
 * until the settings page is visible; controls are then found by id in the panel it returns.
 * Switch state is read through the AssistiveTouchLogic singleton, which the panel also uses, so
 * each assertion compares a button's selected state with what that logic reports.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.Test;

/**
 * The quick-settings panel.
 */
public class QuickSettingsTest extends AppTest {

	/**
	 * The same single instance the panel acts on, so its readings are the values the panel itself
	 * sees.
	 */
	private final AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();

	/**
	 * Looked up on every call rather than kept, because the window is found by the id of a view it
	 * contains.
	 */
	private View panel() {
		return Host.windowWith(R.id.lay_iphonetouch);
	}

	/**
	 * Each tap is followed by 800 ms of frames so the opening animation ends before the next view
	 * is touched; the last check fails at once if the settings page never appeared.
	 */
	private View openSettings() {
		Host.startServices();
		Host.tap(Host.window(FloatImageButton.class));
		Host.frames(800);
		Host.tap(panel().findViewById(R.id.btn_main_panel_2));
		Host.frames(800);
		assertEquals(View.VISIBLE, panel().findViewById(R.id.lay_setting).getVisibility());
		return panel();
	}

	@Test
	public void switchesFollowAndChangeTheSystem() {
		View panel = openSettings();
		View wifi = panel.findViewById(R.id.btn_setting_2);
		// The expected state is read first, so the test holds whether Wi-Fi starts on or off.
		boolean wifiOn = logic.isWifiConnected(context);
		assertEquals(wifiOn, wifi.isSelected());
		Host.tap(wifi);
		assertEquals(!wifiOn, logic.isWifiConnected(context));
		assertEquals(!wifiOn, wifi.isSelected());

		// Only the switch-on direction is checked, so airplane mode must start off.
		View airplane = panel.findViewById(R.id.btn_setting_7);
		Host.tap(airplane);
		assertTrue(logic.isAirPlaneModeEnable(context));
		assertTrue(airplane.isSelected());

		View bluetooth = panel.findViewById(R.id.btn_setting_3);
		boolean bluetoothOn = logic.isBlueToothEnable(context);
		Host.tap(bluetooth);
		assertEquals(!bluetoothOn, logic.isBlueToothEnable(context));

		View mobile = panel.findViewById(R.id.btn_setting_4);
		boolean mobileOn = logic.isMobileNetworkConnected(context);
		Host.tap(mobile);
		assertEquals(!mobileOn, logic.isMobileNetworkConnected(context));

		View gps = panel.findViewById(R.id.btn_setting_5);
		boolean gpsOn = logic.isGpsEnable(context);
		Host.tap(gps);
		// A tap may switch location directly or fall back to starting the system location settings
		// screen; either outcome passes.
		assertTrue(logic.isGpsEnable(context) != gpsOn || Host.startedActivity("android.settings.LOCATION_SOURCE_SETTINGS") != null);
	}

	@Test
	public void ringerCyclesNormalVibrateSilent() {
		View panel = openSettings();
		TextView ringer = (TextView) panel.findViewById(R.id.btn_setting_6);
		AudioManager audio = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		// The ringer button cycles normal, vibrate, silent and back to normal, and its text
		// follows each mode.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		Host.tap(ringer);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(context.getString(R.string.vibration), ringer.getText().toString());
		Host.tap(ringer);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(context.getString(R.string.silent), ringer.getText().toString());
		Host.tap(ringer);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(context.getString(R.string.normal), ringer.getText().toString());
	}

	@Test
	public void brightnessPanelSavesBrightnessAndTimeout() {
		// 45000 ms is stored before the panel opens, so the slider and label must start from the
		// system value: position 2 and a label of 45 seconds.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		View panel = openSettings();
		Host.tap(panel.findViewById(R.id.btn_setting_1));
		Host.frames(800);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.lay_screen_lightness).getVisibility());
		SeekBar timeout = (SeekBar) panel.findViewById(R.id.sb_screen_timeout);
		TextView timeoutText = (TextView) panel.findViewById(R.id.tv_screen_timeout);
		assertEquals(2, timeout.getProgress());
		assertEquals(context.getString(R.string.screen_timeout_second, 45), timeoutText.getText().toString());
		// Position 3 writes 120000 ms and switches the label to minutes (2); position 6 writes
		// 960000 ms.
		Host.slide(timeout, 3);
		assertEquals(120000, logic.getScreentimeout(context));
		assertEquals(context.getString(R.string.screen_timeout_minutes, 2), timeoutText.getText().toString());
		Host.slide(timeout, 6);
		assertEquals(960000, logic.getScreentimeout(context));

		SeekBar brightness = (SeekBar) panel.findViewById(R.id.sb_screen_lightness);
		// Slider position 10 is saved as brightness 30 and also starts ScreenBrightUpdateActivity,
		// which sets its window to 30/255 and finishes itself within 50 ms of frames.
		Host.slide(brightness, 10);
		assertEquals(30, logic.getScreenBrightness(context));
		Intent update = Host.startedActivity(ScreenBrightUpdateActivity.class.getName());
		ScreenBrightUpdateActivity activity = Host.launch(ScreenBrightUpdateActivity.class, update);
		assertEquals(30 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		Host.frames(50);
		assertTrue(activity.isFinishing());

		// Turning automatic brightness on hides the manual slider as INVISIBLE, so the layout
		// keeps its space.
		Host.tap(((CheckBox) panel.findViewById(R.id.cb_auto_screen_lightness)));
		assertTrue(logic.isAutoBrightnessEnable(context));
		assertEquals(View.INVISIBLE, brightness.getVisibility());
		Host.tap(panel.findViewById(R.id.btn_back_screen_lightness));
		Host.frames(800);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.lay_setting).getVisibility());
	}

	@Test
	public void volumePanelSetsStreamVolume() {
		View panel = openSettings();
		Host.tap(panel.findViewById(R.id.btn_setting_8));
		Host.frames(800);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.lay_volumn).getVisibility());
		SeekBar ringer = (SeekBar) panel.findViewById(R.id.sb_volumn_ringer);
		AudioManager audio = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		// The ring slider's maximum equals the stream's maximum, so each position is one volume
		// step: position 2 gives volume 2.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ringer.getMax());
		Host.slide(ringer, 2);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void savedSlotsOfferRotationFlashlightScreenLightAndSync() {
		// The saved slot values put rotation, the flashlight, the full-brightness screen and sync
		// on settings buttons 1, 3, 2 and 4 as the taps below use them, in place of the default
		// switches.
		config().edit().putInt("setting_0", 2).putInt("setting_1", 3).putInt("setting_2", 12).putInt("setting_3", 13).commit();
		View panel = openSettings();
		Host.tap(panel.findViewById(R.id.btn_setting_1));
		assertTrue(logic.isAutoOrientationEnable(context));
		Host.tap(panel.findViewById(R.id.btn_setting_2));
		assertTrue(logic.isFlashlightEnable(context));
		// A second tap on the same slot turns the flashlight off again, so the slot toggles rather
		// than only switching on.
		Host.tap(panel.findViewById(R.id.btn_setting_2));
		assertFalse(logic.isFlashlightEnable(context));
		boolean sync = logic.isAutoSyncEnable(context);
		Host.tap(panel.findViewById(R.id.btn_setting_4));
		assertEquals(!sync, logic.isAutoSyncEnable(context));
		Host.tap(panel.findViewById(R.id.btn_setting_3));
		// The screen-light slot starts ScreenLightActivity, which sets its window brightness to
		// full, 1.0.
		Intent light = Host.startedActivity(ScreenLightActivity.class.getName());
		assertNotNull(light);
		ScreenLightActivity activity = Host.launch(ScreenLightActivity.class, light);
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
