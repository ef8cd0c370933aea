/*
 * Builds a fake device in Robolectric — installed activities, running processes and a recent-task
 * list — then opens the recent-tasks window with a long press on the floating button. It checks
 * which tasks the window keeps and what taps, long presses and the back key do. open() fills the
 * package manager and activity manager shadows before the long press, since the window reads them
 * as it opens, and it checks that the floating button is hidden while the window shows.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.renbera.keys.adapter.RecentTaskAdapter;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recent tasks window, opened by a long press on the floating button.
 */
public class RecentTasksWindowTest extends AppTest {

	/**
	 * The base intent is MAIN, with HOME added for a launcher task; a null package leaves the
	 * component unset.
	 */
	private ActivityManager.RecentTaskInfo task(String packageName, boolean home) {
		ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
		info.baseIntent = new Intent(Intent.ACTION_MAIN);
		if (home) {
			info.baseIntent.addCategory(Intent.CATEGORY_HOME);
		}
		if (packageName != null) {
			info.baseIntent.setComponent(new ComponentName(packageName, packageName + ".Main"));
		}
		return info;
	}

	/**
	 * Registers a packageName.Main activity so the package counts as installed.
	 */
	private void app(String packageName) {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".Main";
		shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
	}

	private ActivityManager.RunningAppProcessInfo process(String name) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = name;
		return info;
	}

	private GridView open() {
		app("com.example.notes");
		app("com.example.launcher");
		app("com.example.dead");
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.notes"), process("com.example.launcher"),
				process("com.example.ghost"), process("com.renbera.keys")));
		// Of the six tasks only notes should remain: the launcher is a home task, the app's own
		// package is left out, one task has no component, dead is installed but has no running
		// process, and ghost runs but is not installed.
		shadowOf(am).setRecentTasks(new ArrayList<ActivityManager.RecentTaskInfo>(Arrays.asList(
				task("com.example.launcher", true), task("com.renbera.keys", false), task(null, false),
				task("com.example.dead", false), task("com.example.ghost", false), task("com.example.notes", false))));
		Host.startServices();
		Host.longPress(Host.window(FloatImageButton.class));
		Host.frames(100);
		View window = Host.windowWith(R.id.gv_recent_task);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(View.GONE, Host.window(FloatImageButton.class).getVisibility());
		return (GridView) window.findViewById(R.id.gv_recent_task);
	}

	@Test
	public void listsOnlyLiveOtherAppsAndOpensOne() {
		GridView grid = open();
		assertEquals(1, grid.getCount());
		assertEquals("com.example.notes",
				((ActivityManager.RecentTaskInfo) grid.getItemAtPosition(0)).baseIntent.getComponent().getPackageName());
		// Tapping the only item starts that package, removes the window and shows the floating
		// button again.
		Host.tap(Host.item(grid, 0));
		assertEquals("com.example.notes", Host.nextStartedActivity().getComponent().getPackageName());
		// Closed, the window is taken off the screen.
		assertNull(Host.windowWith(R.id.gv_recent_task));
		assertEquals(View.VISIBLE, Host.window(FloatImageButton.class).getVisibility());
	}

	@Test
	public void editModeClosesTasksThroughRoot() throws Exception {
		Host.suLog();
		GridView grid = open();
		// Each long press toggles edit mode, so the second press leaves it and the third enters
		// again; 50 ms of frames let the item's close button appear.
		Host.longPress(Host.item(grid, 0));
		RecentTaskAdapter adapter = (RecentTaskAdapter) grid.getAdapter();
		assertTrue(adapter.isEditMode());
		Host.longPress(Host.item(grid, 0));
		assertTrue(!adapter.isEditMode());
		Host.longPress(Host.item(grid, 0));
		Host.frames(50);
		View close = grid.getChildAt(0).findViewById(R.id.btn_app_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		// Closing removes the task from the adapter and sends one root shell command naming the
		// package.
		Host.tap(close);
		assertEquals(0, adapter.getCount());
		assertEquals("service call activity 79 s16 com.example.notes", Host.suLog().trim());
	}

	@Test
	public void backKeyClosesTheWindow() {
		open();
		View window = Host.windowWith(R.id.gv_recent_task);
		// Back is handled by the window view itself, which hides and is then removed.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, window.getVisibility());
		assertNull(Host.windowWith(R.id.gv_recent_task));
	}

	@Test
	public void noTasksShowsTheEmptyText() {
		Host.startServices();
		// With no recent tasks set, the window is opened directly; it shows the empty text and
		// never gives the grid an adapter.
		new RecentTasksWindow(Host.service).open();
		View window = Host.windowWith(R.id.gv_recent_task);
		assertEquals(View.GONE, window.findViewById(R.id.gv_recent_task).getVisibility());
		assertEquals(View.VISIBLE, window.findViewById(R.id.tv_no_recent).getVisibility());
		assertNull(((GridView) window.findViewById(R.id.gv_recent_task)).getAdapter());
	}
}
