/*
 * Base class for the app's Robolectric tests. Before each test it clears the static state carried
 * between tests, resets the offer-wall balance and starts the web-API replacement. After each test
 * it destroys any service that was started. It also offers helpers for the "config" preferences,
 * the channel meta-data and fake PackageInfo objects.
 */
package com.renbera.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.renbera.keys.logic.ThemeLogic;
import com.renbera.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: a fresh app state per test, the web-API replacement running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context context;

	@Before
	public void setUpApp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Static fields keep their values from test to test, so the service reference, the
		// apps-loaded flag, the theme state and the tables are cleared here.
		Host.service = null;
		RelaxedTouchService.isLoadedApps = false;
		ThemeLogic.getInstance(context).release();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.data.BmobTables.clear();
		// The offer wall's balance lives in the process: each test starts from 0 again.
		com.offers.wall.OfferWall.queryPoints(context, new com.offers.wall.OfferWall.PointsListener() {
			@Override
			public void onPoints(int points) {
				if (points > 0) {
					// The listener passes itself again, so any balance still above 0 after a spend
					// is spent again until it reaches 0.
					com.offers.wall.OfferWall.spendPoints(context, points, this);
				}
			}

			@Override
			public void onFailed(String reason) {
			}
		});
		// The server starts only after all state has been reset.
		WebApiServer.start();
	}

	@After
	public void tearDownApp() {
		// Destroying the service created during the test keeps its windows and work from reaching
		// the next test.
		if (Host.service != null) {
			Host.service.onDestroy();
		}
	}

	protected SharedPreferences config() {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the distribution channel the manifest's meta-data gives.
	 */
	protected void setChannel(String channel) {
		ApplicationInfo info = org.robolectric.Shadows.shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		// Writes straight into Robolectric's stored ApplicationInfo for the package, so later
		// metaData reads see the channel.
		info.metaData.putString("flvjmhupgewtaqujyioit_nhxhsm", channel);
	}

	/**
	 * When info is null, a minimal ApplicationInfo is made whose packageName and name both equal
	 * the package name.
	 */
	protected static android.content.pm.PackageInfo packageInfo(String packageName, int versionCode,
			ApplicationInfo info) {
		android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
		pi.packageName = packageName;
		pi.versionCode = versionCode;
		if (info == null) {
			info = new ApplicationInfo();
			info.packageName = packageName;
			info.name = packageName;
		}
		pi.applicationInfo = info;
		return pi;
	}
}
