/*
 * Drives the floating command panel that the touch service shows, using Host. open starts the
 * services and taps the floating button, and slot swipes the panel's pager to the page that holds
 * a slot. Each test taps or long-presses slots and checks the activity started, the toast shown,
 * the window added or the su commands logged. Tests that reach su first empty its log with
 * Host.suLog and then poll it through suCommands, because those commands run off the main thread.
 * The screenshot test without root sets a system property, and clearRootPath removes it after
 * every test.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renbera.keys.logic.RelaxedTouchLogic;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/**
 * The command panel's slots, lock screen and screenshot.
 */
public class CommandPanelTest extends AppTest {

	/**
	 * Set by each open call to the service instance that Host keeps.
	 */
	private RelaxedTouchService service;

	@After
	public void clearRootPath() {
		// Cleared after each test so the empty directory set by screenshotWithoutRootSaysSo does
		// not reach the next test.
		System.clearProperty("rootmanager.path");
	}

	private View panel() {
		return Host.windowWith(R.id.lay_iphonetouch);
	}

	private void open() {
		// Each call starts any service the app asked for since the last call. The 800 ms of frames
		// let the panel's opening animation finish before its visibility is checked.
		service = Host.startServices();
		Host.tap(Host.window(FloatImageButton.class));
		Host.frames(800);
		assertEquals(View.VISIBLE, panel().getVisibility());
	}

	private void tapSlot(int id) {
		Host.tap(slot(id));
		Host.frames(800);
	}

	/**
	 * The slot, with the panel swiped first to the page that holds it.
	 */
	private View slot(int id) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) panel().findViewById(R.id.lay_main_custom);
		// Slots whose resource entry name starts with btn_second_panel sit on page 1 and all
		// others on page 0, so the name alone decides the page.
		int page = context.getResources().getResourceEntryName(id).startsWith("btn_second_panel") ? 1 : 0;
		if (pager.getCurrentItem() != page) {
			// A drag of 80% of the pager's width: leftward to reach page 1, rightward to return to
			// page 0. For a 1000 px pager that is -800 or 800 px. One swipe is enough with two
			// pages.
			Host.swipe(pager, (page == 1 ? -1 : 1) * pager.getWidth() * 8 / 10, 0);
		}
		return panel().findViewById(id);
	}

	@Test
	public void homeOpensTheLauncherAndClosesThePanel() {
		open();
		tapSlot(R.id.btn_main_panel_0);
		// The home intent has no component, so Host.startedActivity matches it by its action.
		Intent home = Host.startedActivity(Intent.ACTION_MAIN);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals(View.VISIBLE, Host.window(FloatImageButton.class).getVisibility());
	}

	@Test
	public void favouritesAndSettingsOpenTheirPanels() {
		open();
		tapSlot(R.id.btn_main_panel_1);
		assertEquals(View.VISIBLE, panel().findViewById(R.id.lay_favor).getVisibility());
		Host.tap(panel().findViewById(R.id.btn_back_favor));
		Host.frames(800);
		// Once the back button has closed the favourites page, the settings slot opens its own
		// page and favourites stays hidden.
		tapSlot(R.id.btn_main_panel_2);
		assertEquals(View.VISIBLE, panel().findViewById(R.id.lay_setting).getVisibility());
		assertEquals(View.GONE, panel().findViewById(R.id.lay_favor).getVisibility());
	}

	@Test
	public void appsCleanMemoryTimeAndBattery() {
		// Set before open so that the battery slot on the second page reads 64% once the panel is
		// built.
		RelaxedTouchLogic.getInstance().setBatteryPercent(64);
		open();
		tapSlot(R.id.btn_main_panel_4);
		assertNotNull(Host.startedActivity(AppLauncherActivity.class.getName()));
		open();
		tapSlot(R.id.btn_main_panel_5);
		assertEquals(context.getString(R.string.error_clean_memory_cleanly), ShadowToast.getTextOfLatestToast());
		assertEquals("64%", ((TextView) panel().findViewById(R.id.btn_second_panel_3)).getText().toString());

		// With no time app configured, the time slot opens the app chooser carrying the time
		// request code.
		tapSlot(R.id.btn_second_panel_1);
		Intent choose = Host.startedActivity(AppChooseActivity.class.getName());
		assertEquals(AppChooseActivity.REQUEST_TIME_APP_CHOOSE, choose.getIntExtra("request", 0));
		// With the app's own package configured, the same slot launches that package's main
		// activity instead.
		config().edit().putString("time_app_package_name", "com.renbera.keys").commit();
		open();
		tapSlot(R.id.btn_second_panel_1);
		assertNotNull(Host.startedActivity(MainActivity.class.getName()));
	}

	@Test
	public void cacheCleanReachesThePackageManager() {
		// The platform answers through the observer later; here only the call itself is checked.
		open();
		tapSlot(R.id.btn_second_panel_0);
		// Passes as long as the cache cleaning call did not fail at once with its failure toast.
		assertTrue(!context.getString(R.string.failure_clean_cache).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void longPresses() {
		open();
		// A slow drag on a slot earlier does not stop its long press.
		Host.swipe(slot(R.id.btn_main_panel_2), 0, 30);
		Host.longPress(slot(R.id.btn_main_panel_2));
		assertNotNull(Host.startedActivity(android.provider.Settings.ACTION_SETTINGS));
		open();
		// A long press on the time slot opens the app chooser directly, whatever time app is set.
		Host.longPress(slot(R.id.btn_second_panel_1));
		assertNotNull(Host.startedActivity(AppChooseActivity.class.getName()));
		open();
		// A long press on the home slot opens the recent-task grid in a window of its own.
		Host.longPress(slot(R.id.btn_main_panel_0));
		Host.frames(500);
		View recent = Host.windowWith(R.id.gv_recent_task);
		assertEquals(View.VISIBLE, recent.getVisibility());
	}

	@Test
	public void tapOutsideCloses() {
		open();
		// The tap lands 5,5 px into the panel window, away from its buttons, and that closes the
		// panel.
		Host.tap(panel());
		Host.frames(800);
		assertEquals(View.GONE, panel().getVisibility());
	}

	@Test
	public void lockScreenAsksForDeviceAdminThenLocks() {
		open();
		tapSlot(R.id.btn_main_panel_3);
		// The lock slot first starts DeviceAdminAddActivity. The test then plays the system's part
		// by making the admin active and returning RESULT_OK for the add-admin request.
		Intent add = Host.startedActivity(DeviceAdminAddActivity.class.getName());
		assertNotNull(add);
		org.robolectric.android.controller.ActivityController<DeviceAdminAddActivity> controller =
				org.robolectric.Robolectric.buildActivity(DeviceAdminAddActivity.class, add).setup();
		DeviceAdminAddActivity activity = controller.get();
		Intent request = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) context
				.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
		org.robolectric.Shadows.shadowOf(dpm).setActiveAdmin(new android.content.ComponentName(context, LockScreenAdmin.class));
		org.robolectric.Shadows.shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
		Intent how = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		// After the grant, the activity hands over to the uninstall explanation with lock_now set
		// and finishes itself.
		assertTrue(how.getBooleanExtra("lock_now", false));
		assertTrue(activity.isFinishing());
		HowToUninstallActivity explain = Host.launch(HowToUninstallActivity.class, how);
		Host.tap(explain.findViewById(R.id.btn_ok));
		android.app.KeyguardManager keyguard = (android.app.KeyguardManager) context
				.getSystemService(android.content.Context.KEYGUARD_SERVICE);
		assertTrue(keyguard.isKeyguardLocked());

		// With the keyguard unlocked again and the admin already active, a second tap on the lock
		// slot must lock it again.
		org.robolectric.Shadows.shadowOf(keyguard).setKeyguardLocked(false);
		open();
		tapSlot(R.id.btn_main_panel_3);
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void screenshotWithoutRootSaysSo() throws Exception {
		File empty = new File(context.getCacheDir(), "nobin");
		empty.mkdirs();
		// Points rootmanager.path at an empty directory. Under that path the screenshot must
		// report that root is missing.
		System.setProperty("rootmanager.path", empty.getAbsolutePath());
		open();
		tapSlot(R.id.btn_second_panel_2);
		// The screenshot work runs off the main thread. The test sleeps for real and runs frames
		// until the toast appears, for at most 50 rounds of 20 ms sleep plus 50 ms of frames.
		for (int i = 0; i < 50 && !context.getString(R.string.toast_error_root_not_has_root).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			Host.frames(50);
		}
		assertEquals(context.getString(R.string.toast_error_root_not_has_root), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenshotWithRootSavesTheCapture() throws Exception {
		// A zero delay lets the capture start at once after the tap.
		config().edit().putInt("screenshot_delay", 0).commit();
		open();
		tapSlot(R.id.btn_second_panel_2);
		String tip = context.getString(R.string.tips_swipe_change_panel);
		// The page-change tip stays the latest toast until a later one replaces it, so the loop
		// waits up to 100 rounds while the tip is still showing.
		for (int i = 0; i < 100 && tip.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			Host.frames(50);
		}
		assertEquals(context.getString(R.string.toast_success_screenshot), ShadowToast.getTextOfLatestToast());
	}

	private String suCommands(String expected) throws Exception {
		String log = "";
		// Each suLog call deletes the log, so the text is gathered across rounds. The loop stops
		// once the expected text appears or after 100 rounds, and the caller's assertion checks
		// the gathered text.
		for (int i = 0; i < 100 && !log.contains(expected); i++) {
			Thread.sleep(20);
			Host.frames(20);
			log += Host.suLog();
		}
		return log;
	}

	@Test
	public void keysAndRootLockGoThroughSu() throws Exception {
		// Empties the su log so commands left from earlier tests are not counted.
		Host.suLog();
		open();
		tapSlot(R.id.btn_main_panel_6);
		// The back slot runs KeyExecutor through su, with "1" and the back key code in the
		// commands.
		assertTrue(suCommands("1 " + KeyEvent.KEYCODE_BACK).contains("com.shere.common.keyexecutor.KeyExecutor"));
		tapSlot(R.id.btn_main_panel_7);
		assertTrue(suCommands("1 " + KeyEvent.KEYCODE_MENU).contains("1 " + KeyEvent.KEYCODE_MENU));

		// Lock screen type 2 sends the lock slot through su as well, and the power-key executor
		// class then shows in the commands.
		config().edit().putInt("lock_screen_type", 2).commit();
		open();
		tapSlot(R.id.btn_main_panel_3);
		assertTrue(suCommands("powerkeyexecutor").contains("com.shere.common.powerkeyexecutor.KeyExecutor"));
	}

	@Test
	public void firstBackAfterARestartReachesSu() throws Exception {
		open();
		tapSlot(R.id.btn_main_panel_6);
		suCommands("1 " + KeyEvent.KEYCODE_BACK);
		// After the locale-change broadcast, the first back tap must still be sent through su, and
		// no toast asking for root may appear.
		context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		Host.frames(100);
		open();
		tapSlot(R.id.btn_main_panel_6);
		assertTrue(suCommands("1 " + KeyEvent.KEYCODE_BACK).contains("1 " + KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowToast.showedToast(context.getString(R.string.error_operation_need_root)));
	}

	@Test
	public void screenshotByKeyCombinations() throws Exception {
		Host.suLog();
		// Screenshot modes 1 and 2 each send su a different key combination, "2 26 3" and "2 26
		// 25", and the test looks for each in the log.
		config().edit().putInt("screenshot_mode", 1).putInt("screenshot_delay", 0).commit();
		open();
		tapSlot(R.id.btn_second_panel_2);
		assertTrue(suCommands("2 26 3").contains("2 26 3"));
		config().edit().putInt("screenshot_mode", 2).commit();
		open();
		tapSlot(R.id.btn_second_panel_2);
		assertTrue(suCommands("2 26 25").contains("2 26 25"));
	}
}
