/*
 * Exercises the favourites panel and the app launcher through the real windows. Apps are
 * installed, the services are started, taps and long presses are sent, and the test checks the
 * started intents, the "config" preferences and the service's app list.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.renbera.keys.bean.AppLauncher;
import com.renbera.keys.bean.Favor;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.Test;

/**
 * The favourites panel and the app launcher.
 */
public class AppsTest extends AppTest {

	/**
	 * The command panel is the window that contains lay_iphonetouch.
	 */
	private View panel() {
		return Host.windowWith(R.id.lay_iphonetouch);
	}

	/**
	 * Taps the floating button to open the panel, then switches it to the favourites page. The
	 * frames let each step's animation finish.
	 */
	private void openFavourites() {
		Host.tap(Host.window(FloatImageButton.class));
		Host.frames(800);
		Host.tap(panel().findViewById(R.id.btn_main_panel_1));
		Host.frames(800);
	}

	@Test
	public void emptySlotIsFilledFromTheChooserAndLaunches() throws Exception {
		RelaxedTouchServiceTest.installLauncher("com.example.notes", "Notes");
		Host.startServices();
		openFavourites();
		// Slot 3 is empty, so the tap opens the chooser with the favourites request code and index
		// 3 instead of launching an app.
		Host.tap(panel().findViewById(R.id.btn_app_3));
		Intent choose = Host.startedActivity(AppChooseActivity.class.getName());
		assertEquals(AppChooseActivity.REQUEST_FAVOR_CHOOSE, choose.getIntExtra("request", 0));
		assertEquals(3, choose.getIntExtra("index", 0));

		AppChooseActivity chooser = Host.launch(AppChooseActivity.class, choose);
		GridView grid = (GridView) chooser.findViewById(R.id.gv_app);
		Host.waitForAdapter(grid);
		int notes = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			// Scans the whole list, because the chooser's order is not fixed.
			if ("com.example.notes".equals(((android.content.pm.ApplicationInfo) grid.getItemAtPosition(i)).packageName)) {
				notes = i;
			}
		}
		Host.tap(Host.item(grid, notes));
		// Choosing an app stores its package under "favor_3", and the panel comes back on the
		// favourites page.
		assertEquals("com.example.notes", config().getString("favor_3", ""));
		Host.frames(1000);
		assertEquals(View.VISIBLE, panel().findViewById(R.id.lay_favor).getVisibility());

		ImageView slot = (ImageView) panel().findViewById(R.id.btn_app_3);
		assertEquals("com.example.notes", ((Favor) slot.getTag()).packageName);
		Host.tap(slot);
		Host.frames(800);
		Intent launch = Host.nextStartedActivity();
		// The launch intent may name the app by package or by component, so both forms are
		// accepted.
		assertEquals("com.example.notes", launch.getPackage() != null ? launch.getPackage() : launch.getComponent().getPackageName());

		openFavourites();
		Host.longPress(panel().findViewById(R.id.btn_app_3));
		// A long press clears the slot to an empty string rather than removing the key.
		assertEquals("", config().getString("favor_3", null));
		// The long press is not also taken as a tap on the emptied slot.
		Host.frames(200);
		// No chooser was opened, so the long press did not also count as a tap on the now-empty
		// slot.
		assertNull(Host.startedActivity(AppChooseActivity.class.getName()));
		assertEquals(null, ((ImageView) panel().findViewById(R.id.btn_app_3)).getDrawable());
	}

	@Test
	public void launcherSearchesByPinyinLaunchesAndHidesApps() throws Exception {
		RelaxedTouchServiceTest.installLauncher("com.tencent.mm", "微信");
		RelaxedTouchServiceTest.installLauncher("com.example.notes", "Notes");
		Host.startServices();
		RelaxedTouchServiceTest.waitForApps();
		AppLauncherActivity launcher = Host.launch(AppLauncherActivity.class, new Intent());
		GridView grid = (GridView) launcher.findViewById(R.id.gv_app);
		Host.waitForAdapter(grid);
		int all = grid.getCount();
		((EditText) launcher.findViewById(R.id.et_search_app)).setText("wei");
		// "wei" finds 微信 through its pinyin "weixin". "xin", which is inside that pinyin but not
		// at its start, finds nothing, and an empty query lists every app again.
		assertEquals(1, grid.getCount());
		assertEquals("com.tencent.mm", ((AppLauncher) grid.getItemAtPosition(0)).resolveInfo.activityInfo.packageName);
		((EditText) launcher.findViewById(R.id.et_search_app)).setText("xin");
		assertEquals(0, grid.getCount());
		((EditText) launcher.findViewById(R.id.et_search_app)).setText("");
		assertEquals(all, grid.getCount());

		((EditText) launcher.findViewById(R.id.et_search_app)).setText("wei");
		// A tap on a search result launches the app and finishes the launcher.
		Host.tap(Host.item(grid, 0));
		assertEquals("com.tencent.mm", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(launcher.isFinishing());

		launcher = Host.launch(AppLauncherActivity.class, new Intent());
		grid = (GridView) launcher.findViewById(R.id.gv_app);
		Host.waitForAdapter(grid);
		// A long press opens the system details settings for that app instead of launching it.
		Host.longPress(Host.item(grid, 0));
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(launcher).getNextStartedActivity().getAction());

		launcher = Host.launch(AppLauncherActivity.class, new Intent());
		// Menu item 1 opens the chooser for hiding apps, which is built from the intent just
		// started.
		shadowOf(launcher).clickMenuItem(1);
		Intent hide = shadowOf(launcher).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<AppLauncherChooseActivity> controller =
				org.robolectric.Robolectric.buildActivity(AppLauncherChooseActivity.class, hide).setup();
		AppLauncherChooseActivity choose = controller.get();
		GridView chooseGrid = (GridView) choose.findViewById(R.id.gv_app);
		int notes = -1;
		for (int i = 0; i < chooseGrid.getCount(); i++) {
			if ("com.example.notes".equals(((AppLauncher) chooseGrid.getItemAtPosition(i)).resolveInfo.activityInfo.packageName)) {
				notes = i;
			}
		}
		// The current list size is recorded, so the wait below can tell when the service has
		// reloaded its app list.
		int before = RelaxedTouchService.appLaunchers.size();
		Host.tap(Host.item(chooseGrid, notes));
		assertTrue(((AppLauncher) chooseGrid.getItemAtPosition(notes)).isHided);
		// Pausing the chooser lets the hidden choice take effect, after which the hidden app must
		// be gone from the service's list.
		controller.pause();
		Host.frames(50);
		RelaxedTouchServiceTest.waitForAppsReload(before);
		for (AppLauncher app : RelaxedTouchService.appLaunchers) {
			assertTrue(!app.resolveInfo.activityInfo.packageName.equals("com.example.notes"));
		}
	}
}
