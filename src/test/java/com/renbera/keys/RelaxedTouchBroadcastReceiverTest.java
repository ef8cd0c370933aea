/*
 * Sends boot and connectivity broadcasts and checks which ones start RelaxedTouchService and what
 * the connectivity work leaves behind. The shadow application's queue of started services is
 * drained first, so a later read sees only what the broadcast started. Connectivity work finishes
 * off the main thread, so the tests poll the saved config and the notification list before
 * asserting.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renbera.keys.logic.ThemeLogic;

import org.junit.Test;

/**
 * Boot and connectivity broadcasts, sent as Android sends them.
 */
public class RelaxedTouchBroadcastReceiverTest extends AppTest {

	private Application app() {
		return (Application) context;
	}

	/**
	 * Each getNextStartedService call removes one entry, so the empty loop runs until the queue is
	 * empty.
	 */
	private void clearStarted() {
		while (shadowOf(app()).getNextStartedService() != null) {
		}
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
	}

	private static final String NOTIFICATION_SERVICE = android.content.Context.NOTIFICATION_SERVICE;

	@Test
	public void bootStartsTheServiceOnlyWithAutoStart() {
		clearStarted();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.frames(50);
		assertEquals(RelaxedTouchService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// With auto_open false a second boot starts nothing; the first boot shows auto start is on
		// by default.
		config().edit().putBoolean("auto_open", false).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.frames(50);
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void connectivityBringsNewThemeAndMessagesEveryTwoDays() throws Exception {
		clearStarted();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.frames(50);
		assertEquals(RelaxedTouchService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Polls up to 100 × 30 ms, about 3 s, until three notifications are posted and the theme
		// check time is saved.
		for (int i = 0; i < 100 && (shadowOf(notifications()).getAllNotifications().size() < 3
				|| config().getLong("last_check_theme_time", 0) == 0); i++) {
			Thread.sleep(30);
		}
		assertEquals(3, shadowOf(notifications()).getAllNotifications().size());
		assertEquals("com.renbera.keys.theme.rose-", ThemeLogic.getInstance(context).getLoadedThemeObjectPackageNames(context));
		assertTrue(config().getLong("last_check_theme_time", 0) > 0);

		// A second connectivity change right after the first posts nothing new, because a check
		// time was just saved.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.frames(50);
		Thread.sleep(500);
		assertEquals(3, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void noOfferChannelRefreshesTheMarketPass() throws Exception {
		// Under channel mm the same broadcast sets is_market_pass instead, again polled for about
		// 3 s.
		setChannel("mm");
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.frames(50);
		for (int i = 0; i < 100 && !config().getBoolean("is_market_pass", false); i++) {
			Thread.sleep(30);
		}
		assertTrue(config().getBoolean("is_market_pass", false));
	}

	@Test
	public void nothingWhenTheButtonIsOff() {
		clearStarted();
		// With the button turned off, neither broadcast starts the service.
		config().edit().putBoolean("assistant_touch_enable", false).commit();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.frames(50);
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
