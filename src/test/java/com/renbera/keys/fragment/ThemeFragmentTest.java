/*
 * Launches MainActivity as the launcher would, waits for the theme grid to fill from the web API,
 * and drives its download buttons. It checks prices, the coin balance held by OfferWall, paid and
 * installed status, and the DownloadService start that each purchase triggers. The activity field
 * is set by openMarket or by the test itself and is read by every helper, so one of those must run
 * first. The last test stops WebApiServer to reach the cached list and restarts it in finally, so
 * later tests find the server up.
 */
package com.renbera.keys.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.offers.wall.OfferWall;
import com.renbera.keys.AppTest;
import com.renbera.keys.Host;
import com.renbera.keys.MainActivity;
import com.renbera.keys.R;
import com.renbera.keys.bean.ThemeBean;
import com.renbera.keys.common.DownloadService;
import com.renbera.keys.common.bean.DownloadTask;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.webapi.WebApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The theme market tab, against the web-API replacement.
 */
public class ThemeFragmentTest extends AppTest {

	private MainActivity activity;

	private GridView openMarket() throws Exception {
		activity = Host.launch(MainActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		GridView grid = (GridView) activity.findViewById(R.id.gv_theme);
		// The list loads off the main thread, so this polls up to 100 times, sleeping 50 ms and
		// running frames each time, until the grid turns visible. The extra frames afterwards let
		// the rows lay out, since button reads them as child views.
		for (int i = 0; i < 100 && grid.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Host.frames(50);
		}
		Host.frames(200);
		return grid;
	}

	private void closeDrawer() {
		// Frames before the tap let the drawer finish opening; frames after it let the drawer
		// close.
		Host.frames(1000);
		Host.tap(activity.findViewById(R.id.handle));
		Host.frames(1000);
	}

	/**
	 * The next start of DownloadService, skipping the other services; null when none.
	 */
	private Intent startedDownload() {
		Intent intent;
		// Each call takes the next started service off the queue; the empty loop discards starts
		// of other services until DownloadService or null comes up.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null
				&& !DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
		}
		return intent;
	}

	private TextView button(GridView grid, int position) {
		return (TextView) grid.getChildAt(position).findViewById(R.id.btn_download);
	}

	@Test
	public void buyingSpendsPointsOrSaysWhyNot() throws Exception {
		GridView grid = openMarket();
		assertEquals(2, grid.getCount());
		assertEquals("Sky", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// Sky costs 30 coins and the second theme is free.
		assertEquals("30", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
		assertEquals(context.getString(R.string.free), ((TextView) grid.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());

		Host.tap(button(grid, 0));
		// With a balance of 0, the buy is refused with a toast and the drawer opens.
		assertEquals(context.getString(R.string.toast_error_coin_not_enough), ShadowToast.getTextOfLatestToast());
		Host.frames(1000);
		assertTrue(((SlidingDrawer) activity.findViewById(R.id.sliding_drawer)).isOpened());
		closeDrawer();

		OfferWall.addPoints(50);
		Host.tap(activity.findViewById(R.id.btn_offer));
		Host.frames(100);
		Host.tap(button(grid, 0));
		Host.frames(100);
		// The 50 coins added, less Sky's 30, leave 20.
		assertEquals("20", ((TextView) activity.findViewById(R.id.tv_my_coins)).getText().toString());
		assertTrue(ThemeLogic.getInstance(context).isPaidTheme(context, (ThemeBean) grid.getItemAtPosition(0)));
		Intent download = startedDownload();
		DownloadTask task = (DownloadTask) download.getSerializableExtra("download_task");
		// The file name is the theme's package name plus .apk.
		assertEquals("com.renbera.keys.theme.sky.apk", task.fileName);
		assertEquals(context.getString(R.string.activity_theme_market_status_bought), button(grid, 0).getText().toString());
	}

	@Test
	public void statusFollowsInstalledAndPaidThemes() throws Exception {
		shadowOf(context.getPackageManager()).installPackage(packageInfo("com.renbera.keys.theme.sky", 1, null));
		ThemeBean rose = new ThemeBean(2, "com.renbera.keys.theme.rose", 1, "", "Rose", "", "", "", 0, 0, 0, 0, 0, 0);
		ThemeLogic.getInstance(context).savePaidTheme(context, rose);
		GridView grid = openMarket();
		// Sky, installed at version 1, shows status 4, whose button reads the update label; Rose,
		// paid but not installed, shows 2.
		assertEquals(4, ((ThemeBean) grid.getItemAtPosition(0)).status);
		assertEquals(2, ((ThemeBean) grid.getItemAtPosition(1)).status);
		assertEquals(context.getString(R.string.activity_theme_market_status_update), button(grid, 0).getText().toString());
		// A broken earlier download is fetched again.
		java.io.File partial = new java.io.File(ThemeLogic.getThemeApkDownloadPath() + "com.renbera.keys.theme.sky.apk");
		partial.getParentFile().mkdirs();
		java.nio.file.Files.write(partial.toPath(), new byte[] { 1, 2 });
		Host.tap(button(grid, 0));
		assertNotNull(startedDownload());

		shadowOf(context.getPackageManager()).installPackage(packageInfo("com.renbera.keys.theme.sky", 2, null));
		// Calling onStart on the second fragment reloads the statuses; the sleep and frames give
		// that reload time.
		activity.getSupportFragmentManager().getFragments().get(1).onStart();
		Thread.sleep(300);
		Host.frames(100);
		assertEquals(3, ((ThemeBean) grid.getItemAtPosition(0)).status);
		// With version 2 installed, the status is 3 and the button applies the theme.
		Host.tap(button(grid, 0));
		assertEquals("com.renbera.keys.theme.sky", ThemeLogic.getInstance(context).getThemePackageName(context));
	}

	@Test
	public void loadingPointsAndFailedPointsAreToldApart() throws Exception {
		GridView grid = openMarket();
		// -1 means points are still loading and -2 that loading failed; each gives its own toast.
		activity.setPoint(-1);
		Host.tap(button(grid, 0));
		assertEquals(context.getString(R.string.toast_error_coin_loading), ShadowToast.getTextOfLatestToast());
		closeDrawer();
		activity.setPoint(-2);
		Host.tap(button(grid, 0));
		assertEquals(context.getString(R.string.msg_error_load_point), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fallsBackToTheCacheWhenTheServerIsDown() throws Exception {
		ArrayList<ThemeBean> cached = new ArrayList<ThemeBean>();
		cached.add(new ThemeBean(9, "com.renbera.keys.theme.cached", 1, "", "Cached", "", "", "", 0, 0, 5, 0, 0, 0));
		ThemeLogic.getInstance(context).saveThemebeansObject(context, cached);
		WebApiServer.stop();
		try {
			activity = Host.launch(MainActivity.class,
					context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			// The failing request needs many frames before the fragment turns to the cache.
			Host.frames(8500);
			GridView grid = (GridView) activity.findViewById(R.id.gv_theme);
			assertEquals(View.VISIBLE, grid.getVisibility());
			assertEquals("com.renbera.keys.theme.cached", ((ThemeBean) grid.getItemAtPosition(0)).packageName);
		} finally {
			WebApiServer.start();
		}
	}
}
