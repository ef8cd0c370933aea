/*
 * Drives the shared OperatingLogic singleton against an Activity and the table store. It covers
 * the rate dialog's button and what that button records, the gate that opens a day after the time
 * kept in install_time_1, and the path from loading a t_recommend row through preparing it to
 * showing it in a dialog. loadRecommend's pick is kept on the singleton, and getRecommend returns
 * it.
 */
package com.renbera.keys.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.KeyEvent;

import com.renbera.keys.AppTest;
import com.renbera.keys.Host;
import com.renbera.keys.R;
import com.renbera.keys.common.bean.Recommend;
import com.renbera.keys.common.utils.AndroidUtils;

import org.data.BmobFile;
import org.data.BmobObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * OperatingLogic's rate dialog, one-day gate and recommendation.
 */
public class OperatingLogicTest extends AppTest {

	private final OperatingLogic logic = OperatingLogic.getInstance();

	@Test
	public void rateDialogRatesOnItsNegativeButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		logic.showRateDialog(activity, R.drawable.ic_launcher, R.string.simple_tools, R.string.info_rate);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The rate action sits on the negative button, not the positive one.
		assertEquals(context.getString(R.string.rate), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		Host.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		Host.frames(50);
		// Rating stores rated as true, opens the Play Store page of the app's own package and
		// closes the dialog.
		assertTrue(AndroidUtils.getSharedPreferencesBooleanValue(context, "rated", false));
		assertEquals("market://details?id=com.renbera.keys", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void availableOnlyAfterAFullDay() {
		// A fresh install is not yet due, and asking twice in a row changes nothing.
		assertFalse(logic.isOperatingAvailable(context));
		assertFalse(logic.isOperatingAvailable(context));
		// Moving install_time_1 back one day and one second opens the gate; a time a day in the
		// future closes it again, so only a full elapsed day counts.
		config().edit().putLong("install_time_1", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS - 1000).commit();
		assertTrue(logic.isOperatingAvailable(context));
		config().edit().putLong("install_time_1", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS).commit();
		assertFalse(logic.isOperatingAvailable(context));
	}

	/**
	 * e_name is what comes back as Recommend.name.
	 */
	private static void recommend(String packageName, int weight) throws Exception {
		BmobObject row = new BmobObject("t_recommend");
		row.put("package_name", packageName);
		row.put("weight", weight);
		row.put("e_name", "Name of " + packageName);
		row.put("e_desc", "About " + packageName);
		row.put("icon", new BmobFile("icon.png", "https://api.example/files/icon_sky.png"));
		row.put("publicize", new BmobFile("pub.png", "https://api.example/files/cover_sky.png"));
		row.save();
	}

	@Test
	public void recommendsAnAppNotInstalledThenShowsIt() throws Exception {
		shadowOf(context.getPackageManager()).installPackage(packageInfo("com.example.installed", 1, null));
		recommend("com.example.installed", 10);
		recommend("com.example.light", 5);
		recommend("com.example.fresh", 10);
		// The installed package is skipped and a weight-5 row alone never qualifies (see
		// nothingQualifiesGivesNull), which leaves com.example.fresh.
		Recommend recommend = logic.loadRecommend(context);
		assertEquals("com.example.fresh", recommend.packageName);
		assertEquals("Name of com.example.fresh", recommend.name);
		assertEquals(recommend, logic.getRecommend());
		// A loaded recommendation is not prepared until prepareRecommend has run for it, and null
		// is never prepared.
		assertFalse(logic.isRecommendPrepared(context, recommend));
		logic.prepareRecommend(context, recommend);
		assertTrue(logic.isRecommendPrepared(context, recommend));
		assertFalse(logic.isRecommendPrepared(context, null));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] back = new boolean[1];
		// The Runnable is what a back press in the dialog runs.
		logic.showRecommend(activity, recommend, R.layout.dialog_exit_ad, new Runnable() {
			@Override
			public void run() {
				back[0] = true;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Host.tap(dialog.findViewById(R.id.btn_download));
		android.content.Intent market = shadowOf(activity).getNextStartedActivity();
		// Download opens the package's market link aimed at the Play Store app,
		// com.android.vending.
		assertEquals("market://details?id=com.example.fresh", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back[0]);
	}

	@Test
	public void nothingQualifiesGivesNull() throws Exception {
		recommend("com.example.light", 5);
		// With nothing chosen, getRecommend is null as well.
		assertNull(logic.loadRecommend(context));
		assertNull(logic.getRecommend());
	}
}
