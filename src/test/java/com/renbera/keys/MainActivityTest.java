/*
 * Launches MainActivity from the package's launch intent and checks what happens around it: the
 * service start, the tabs and cover, the offer-wall balance, the update notification, the exit
 * dialog and the rate dialog. Several results come from background work, so those tests poll with
 * real sleeps. OfferWall's blocked flag is reset after every test so that a blocked wall does not
 * leak into the next one.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.offers.wall.OfferWall;
import com.renbera.keys.utils.Trigger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launch, points, update check, market pass, exit and rate dialog.
 */
public class MainActivityTest extends AppTest {

	@After
	public void resetOfferWall() {
		OfferWall.setBlocked(false);
	}

	private MainActivity launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Host.launch(MainActivity.class, launch);
	}

	@Test
	public void launchStartsServiceShowsTabsAndFadesCover() {
		// The app has already asked for the touch service before any activity is launched. The
		// request is peeked rather than taken from the queue.
		assertEquals(RelaxedTouchService.class.getName(),
				shadowOf((android.app.Application) context).peekNextStartedService().getComponent().getClassName());
		MainActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_theme).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_my_coins).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_cover).getVisibility());
		// The cover is gone after 5 s of frames.
		Host.frames(5000);
		assertEquals(View.GONE, activity.findViewById(R.id.lay_cover).getVisibility());
		Host.tap(activity.findViewById(R.id.tab_control_panel));
		Host.frames(500);
		assertTrue(activity.findViewById(R.id.tab_control_panel).isSelected());
		// The control panel tab is page 0 of the pager.
		assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("0", ((TextView) activity.findViewById(R.id.tv_my_coins)).getText().toString());
	}

	@Test
	public void noOfferChannelHidesMarketAndAsksForThePass() throws Exception {
		// On the "mm" channel the theme tab and the coin display are hidden, and the market pass
		// is set in the background.
		setChannel("mm");
		MainActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.tab_theme).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_my_coins).getVisibility());
		// Polls for up to 100 rounds of 50 ms.
		for (int i = 0; i < 100 && !config().getBoolean("is_market_pass", false); i++) {
			Thread.sleep(50);
		}
		assertTrue(config().getBoolean("is_market_pass", false));
	}

	@Test
	public void offerWallBalanceAndFailures() {
		MainActivity activity = launch();
		TextView coins = (TextView) activity.findViewById(R.id.tv_my_coins);
		OfferWall.addPoints(40);
		// Tapping the offer button reloads the balance from the wall.
		Host.tap(activity.findViewById(R.id.btn_offer));
		Host.frames(100);
		assertEquals("40", coins.getText().toString());
		activity.spendPoints(30);
		Host.frames(100);
		assertEquals("10", coins.getText().toString());
		// Spending 30 with only 10 left fails and leaves the balance at 10.
		activity.spendPoints(30);
		Host.frames(100);
		assertEquals("10", coins.getText().toString());

		OfferWall.setBlocked(true);
		Host.tap(activity.findViewById(R.id.btn_offer));
		Host.frames(100);
		assertEquals(activity.getString(R.string.activity_theme_market_error_load_point_blocked), coins.getText().toString());
		// A blocked wall shows its message in place of the balance and leaves -2 as the point
		// value.
		assertEquals(-2, activity.getPoint());
	}

	@Test
	public void updateCheckNotifiesOnceDue() throws Exception {
		launch();
		android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The update check runs in the background, so the test waits up to 100 × 50 ms for its
		// notification.
		for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// After it has notified, the check is not due again within one day of 86400000 ms.
		assertFalse(Trigger.isTrigger(context, "check_version_update", 86400000L, System.currentTimeMillis()));
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity activity = launch();
		// A full down and up pair is sent. The activity asks before exiting and only finishes
		// after the positive button.
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertFalse(activity.isFinishing());
		Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Host.frames(100);
		assertTrue(activity.isFinish);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateDialogAfterADayRatesAndShares() {
		// An install time two days back makes the rate dialog due at launch.
		config().edit().putLong("install_time_1", System.currentTimeMillis() - 2 * 86400000L).commit();
		MainActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.info_rate), shadowOf(dialog).getMessage().toString());
		// The neutral button shares the app with ACTION_SEND and does not mark it rated.
		Host.tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
		Host.frames(50);
		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
		// Shared but not rated: the next launch asks again.
		activity = launch();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Host.frames(50);
		// The positive button records rated and opens the app's market page.
		assertTrue(config().getBoolean("rated", false));
		assertEquals("market://details?id=com.renbera.keys", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void noRateDialogOnTheFirstDay() {
		launch();
		// On a fresh config no dialog is shown at launch.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
