/*
 * Starts RelaxedTouchService and checks the floating button against the saved config: its size,
 * alpha and place, dragging and the place it stores, hiding into a notification, screen-off and
 * unlock, restarting on a locale change, reloading the app list on package changes, and the
 * battery level it keeps. The static helpers at the end work on the service's static app list,
 * which is filled on a background thread: installLauncher makes a package appear as a launchable
 * app, and waitForApps and waitForAppsReload poll that list.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renbera.keys.logic.RelaxedTouchLogic;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.Test;

/**
 * The floating-button service.
 */
public class RelaxedTouchServiceTest extends AppTest {

	private FloatImageButton button() {
		return Host.window(FloatImageButton.class);
	}

	@Test
	public void buttonShowsWithSavedSizeAlphaAndPlace() throws Exception {
		// The saved alpha of 300 is above 0–255 and still ends fully opaque at 255; the saved size
		// is added to half of size_float_button, so 10 gives half plus 10 pixels.
		config().edit().putInt("size", 10).putInt("alpha", 300).putInt("float_button_x", 40)
				.putInt("float_button_y", 90).commit();
		Host.startServices();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button().getLayoutParams();
		assertEquals(context.getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2 + 10, params.width);
		assertEquals(40, params.x);
		assertEquals(90, params.y);
		assertEquals(255, button().getBackground().getAlpha());
		// The key executors are copied from the assets into the files folder for su.
		java.io.File executor = new java.io.File(context.getFilesDir(), "admob.jar");
		// The copy runs in the background, so the file length is polled for up to 100 × 20 ms,
		// about 2 s.
		for (int i = 0; i < 100 && executor.length() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(executor.length() > 0);
		assertTrue(new java.io.File(context.getFilesDir(), "admob_p.apk").length() > 0);
	}

	@Test
	public void draggingMovesTheButtonAndRemembersThePlace() {
		config().edit().putInt("float_button_x", 10).putInt("float_button_y", 10).commit();
		Host.startServices();
		FloatImageButton button = button();
		long t = SystemClock.uptimeMillis();
		// Down at (5,5) and moving to (65,105) is a drag of 60 by 100, so the stored place goes
		// from (10,10) to (70,110); the button stays visible and the panel stays closed.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 65, 105, 0);
		button.dispatchTouchEvent(move);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 65, 105, 0));
		Host.frames(500);
		assertEquals(70, config().getInt("float_button_x", -1));
		assertEquals(110, config().getInt("float_button_y", -1));
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, Host.windowWith(R.id.lay_iphonetouch).getVisibility());

		// After the configuration is read again, a 5000-pixel move is clamped so the button's
		// right edge stays inside the display width.
		button.configurationChanged(context.getResources().getConfiguration());
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 5005, 5005, 0));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertTrue(params.x + params.width <= context.getResources().getDisplayMetrics().widthPixels);
	}

	@Test
	public void hideToNotificationBarAndBack() {
		RelaxedTouchService service = Host.startServices();
		// A double tap hides the button and posts a foreground notification telling the user how
		// to bring it back; ACTION_BUTTON_SHOW makes it visible again.
		Host.doubleTap(button());
		Host.frames(500);
		assertEquals(View.GONE, button().getVisibility());
		Notification hidden = shadowOf(service).getLastForegroundNotification();
		assertEquals(context.getString(R.string.click_here_back_to_screen), shadowOf(hidden).getContentText().toString());
		context.sendBroadcast(new Intent(RelaxedTouchService.ACTION_BUTTON_SHOW));
		Host.frames(100);
		assertEquals(View.VISIBLE, button().getVisibility());
	}

	@Test
	public void screenOffHidesAndUnlockShowsWhenSet() {
		Host.startServices();
		// By default screen-off leaves the button visible; only with hide_when_screen_off set does
		// it hide, and USER_PRESENT shows it again.
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.frames(300);
		assertEquals(View.VISIBLE, button().getVisibility());
		config().edit().putBoolean("hide_when_screen_off", true).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.frames(300);
		assertEquals(View.GONE, button().getVisibility());
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Host.frames(100);
		assertEquals(View.VISIBLE, button().getVisibility());
	}

	@Test
	public void localeChangeRestartsTheService() {
		RelaxedTouchService before = Host.startServices();
		context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		Host.frames(100);
		// Stopped and started again; the stopped service's panel window is gone.
		assertNotSame(before, Host.startServices());
		// Exactly one panel layout across all windows means the new service added its panel and
		// the old one left none behind.
		int panels = 0;
		for (View window : Host.windows()) {
			panels += window.findViewById(R.id.lay_iphonetouch) != null ? 1 : 0;
		}
		assertEquals(1, panels);
	}

	@Test
	public void packageChangesReloadTheAppListAndBatteryIsKept() throws Exception {
		Host.startServices();
		waitForApps();
		// The size is taken only after the first load, so the reload is recognised by a list one
		// entry larger.
		int before = RelaxedTouchService.appLaunchers.size();
		installLauncher("com.example.notes", "Notes");
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.notes"));
		context.sendBroadcast(added);
		Host.frames(50);
		waitForAppsReload(before);
		assertEquals(before + 1, RelaxedTouchService.appLaunchers.size());

		// Level 7 of scale 15 is stored as 46 percent (700 / 15 is 46.67, kept as 46); with no
		// scale, level 45 is kept as 45.
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 7).putExtra("scale", 15));
		Host.frames(50);
		assertEquals(46, RelaxedTouchLogic.getInstance().getBatteryPercent());
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
		Host.frames(50);
		assertEquals(45, RelaxedTouchLogic.getInstance().getBatteryPercent());
	}

	/**
	 * The reload runs on its own thread: waits until it has published a list of another size.
	 */
	static void waitForAppsReload(int before) throws InterruptedException {
		// Stops once a load has finished and the size differs from before, or after 200 × 20 ms;
		// it does not assert, leaving that to the caller.
		for (int i = 0; i < 200 && (!RelaxedTouchService.isLoadedApps || RelaxedTouchService.appLaunchers.size() == before); i++) {
			Thread.sleep(20);
		}
	}

	static void waitForApps() throws InterruptedException {
		// Unlike waitForAppsReload, this fails the test if the list is still not loaded after
		// about 4 s.
		for (int i = 0; i < 200 && !RelaxedTouchService.isLoadedApps; i++) {
			Thread.sleep(20);
		}
		assertTrue(RelaxedTouchService.isLoadedApps);
	}

	static void installLauncher(String packageName, String label) {
		// Static, so it takes the Robolectric application instead of the test's context field.
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.nonLocalizedLabel = label;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The resolve info answers MAIN/LAUNCHER queries and the installed package info backs it,
		// so the app-list loader sees a new launchable app with this label.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(main, info);
		shadowOf(context.getPackageManager()).installPackage(packageInfo(packageName, 1, info.activityInfo.applicationInfo));
	}
}
