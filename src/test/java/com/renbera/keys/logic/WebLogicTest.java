/*
 * Calls the logic classes against WebApiServer and checks what they return, what they post through
 * NotificationManager and what they start through an Activity. Notifications are checked through
 * the Intent inside their PendingIntent, which contentIntent pulls out. Loading that runs on its
 * own thread (AdvertisementLogic.load, ThemeLogic.checkThemeUpdate) is awaited by polling up to
 * 100 times at 20 ms, while checks that expect nothing use a fixed wait.
 */
package com.renbera.keys.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renbera.keys.AppTest;
import com.renbera.keys.Host;
import com.renbera.keys.R;
import com.renbera.keys.bean.Advertisement;
import com.renbera.keys.bean.AppUpdate;
import com.renbera.keys.bean.PushMessage;
import com.renbera.keys.bean.ThemeBean;
import com.renbera.keys.common.DownloadService;
import com.renbera.keys.common.ui.DialogPlus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The logic that asks the web API (AdvertisementLogic, ThemeLogic, MessageLogic,
 * VersionLogic, MarketLogic), against the replacement server.
 */
public class WebLogicTest extends AppTest {

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Intent contentIntent(Notification notification) {
		// getSavedIntent gives the Intent the PendingIntent was built from, so its target and data
		// can be compared.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void advertisementsLoadAndTheDialogOpensTheMarket() throws Exception {
		AdvertisementLogic logic = AdvertisementLogic.getInstance();
		List<Advertisement> ads = logic.queryAdvertisements(context, 3);
		assertEquals(1, ads.size());
		assertEquals("com.example.cleaner", ads.get(0).getAdPackageName());
		assertEquals("Cleaner", ads.get(0).getTitle());

		// Clearing the advertisement first lets the poll below tell the new load from a leftover
		// one.
		logic.setAdvertisement(null);
		logic.load(context);
		for (int i = 0; i < 100 && logic.getAdvertisement() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, logic.getAdvertisement().getId());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No click listener is passed; the download button still opens the market on its own.
		DialogPlus dialog = logic.buildDialog(activity, logic.getAdvertisement(), (DialogInterface.OnClickListener) null);
		dialog.show();
		Host.tap(dialog.findViewById(R.id.btn_download));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.cleaner", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
	}

	@Test
	public void installedAdvertisedAppIsNotOffered() throws Exception {
		shadowOf(context.getPackageManager()).installPackage(packageInfo("com.example.cleaner", 1, null));
		AdvertisementLogic logic = AdvertisementLogic.getInstance();
		logic.setAdvertisement(null);
		logic.load(context);
		// Nothing should appear, so a fixed wait replaces polling; the only advertised app is
		// installed, so no advertisement is kept.
		Thread.sleep(500);
		assertNull(logic.getAdvertisement());
	}

	@Test
	public void themesFromTheWebApiAndTheCache() {
		ThemeLogic logic = ThemeLogic.getInstance(context);
		ArrayList<ThemeBean> themes = logic.loadThemesBeansFromBAE(context);
		// The server lists two themes: Rose is the newest, Sky costs 30 gold, and an unknown
		// package gives null.
		assertEquals(2, themes.size());
		assertEquals("com.renbera.keys.theme.rose", logic.loadNewThemeBean(context).packageName);
		assertEquals(30, logic.loadThemesBeanFromBAE(context, "com.renbera.keys.theme.sky").gold);
		assertNull(logic.loadThemesBeanFromBAE(context, "com.renbera.keys.theme.none"));
		// The cache is empty until saveThemebeansObject stores the list, and it keeps the server's
		// order.
		assertNull(logic.loadThemeBeansFromCache(context));
		logic.saveThemebeansObject(context, themes);
		assertEquals("Rose", logic.loadThemeBeansFromCache(context).get(1).getName());
		assertEquals("gp", logic.getThemeChannel(context));
	}

	@Test
	public void installedThemeWithANewerVersionOffersTheUpgrade() throws Exception {
		ThemeLogic logic = ThemeLogic.getInstance(context);
		shadowOf(context.getPackageManager()).installPackage(packageInfo("com.renbera.keys.theme.sky", 1, null));
		logic.setThemePackageName(context, "com.renbera.keys.theme.sky");
		// The update check reads the cached list, not the server, so with nothing cached it finds
		// nothing; once the server's list is cached, version 2 beats the installed version 1.
		assertNull(logic.isThemeUpdateAvailable(context));
		logic.saveThemebeansObject(context, logic.loadThemesBeansFromBAE(context));
		ThemeBean update = logic.isThemeUpdateAvailable(context);
		assertEquals(2, update.versionCode);
		logic.checkThemeUpdate(context);
		for (int i = 0; i < 100 && shadowOf(notifications()).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(20);
		}
		// checkThemeUpdate posts exactly one notification.
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		logic.showThemeUpgradeNotification(context, update);
		// The upgrade notification uses id 10000, and tapping it starts DownloadService.
		Intent download = contentIntent(shadowOf(notifications()).getNotification(10000));
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
	}

	@Test
	public void themeResourcesFallBackToTheAppsOwn() {
		ThemeLogic logic = ThemeLogic.getInstance(context);
		// With the chosen theme package missing, drawables, colours and colour lists come from the
		// app itself; for example, color_icon_text comes back as opaque white.
		logic.setThemePackageName(context, "com.renbera.keys.theme.missing");
		assertNotNull(logic.getThemeDrawable(context, "selector_ic_home"));
		assertEquals(0xFFFFFFFF, logic.getColor(context, "color_icon_text"));
		assertNotNull(logic.getColorStateList(context, "selector_color_icon"));
		logic.showToastWithTheme(context, "Hello", 0);
		android.widget.TextView text = (android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast()
				.getView().findViewById(android.R.id.text1);
		assertEquals("Hello", text.getText().toString());
		// The first argument becomes the notification id, here 5.
		logic.showThemeNotification(5, "ic_notification", "Title", "Text", null, Notification.FLAG_AUTO_CANCEL, null);
		assertEquals("Text", shadowOf(shadowOf(notifications()).getNotification(5)).getContentText().toString());
	}

	@Test
	public void messagesAreShownOnceAndByMethod() {
		MessageLogic logic = MessageLogic.getInstance();
		List<PushMessage> messages = logic.queryMessages(context);
		assertEquals(2, messages.size());
		// A second query gives null, so each message is handed out once.
		assertNull(logic.queryMessages(context));
		logic.notifyMessageNotification(context, messages.get(1));
		Notification web = shadowOf(notifications()).getAllNotifications().get(0);
		// Message 1 opens its URL through the notification's content intent.
		assertEquals("https://themes.example/files/tips.html", contentIntent(web).getDataString());

		// Update messages carry version_code and package_name in their last field, separated by
		// two semicolons. Version 1 posts nothing while version 2 does, so only versions above the
		// installed one are announced.
		logic.notifyMessageNotification(context, new PushMessage(3, "update", "", "", "", "", "", "version_code=1;;package_name=com.renbera.keys"));
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		logic.notifyMessageNotification(context, new PushMessage(4, "update", "", "", "", "", "", "version_code=2;;package_name=com.renbera.keys"));
		assertEquals(2, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void updateIsFoundAndNotifiedByAction() {
		VersionLogic logic = VersionLogic.getInstance();
		AppUpdate update = logic.getAppUpdateFromBAE(context);
		assertEquals(2, update.versionCode);
		assertEquals(AppUpdate.ACTION_TO_GOOGLE_PLAY, update.action);
		logic.showAppUpdateNotification(context, update);
		// Each action replaces notification R.drawable.ic_launcher: the Play Store action goes to
		// the market page, the apk URL action to apkUrl, and the web action to data.
		assertEquals("market://details?id=com.renbera.keys", contentIntent(shadowOf(notifications()).getNotification(R.drawable.ic_launcher)).getDataString());
		update.action = AppUpdate.ACTION_DOWNLOAD_APK_FROM_APK_URL;
		logic.showAppUpdateNotification(context, update);
		assertEquals(update.apkUrl, contentIntent(shadowOf(notifications()).getNotification(R.drawable.ic_launcher)).getDataString());
		update.action = AppUpdate.ACTION_TO_WEB;
		logic.showAppUpdateNotification(context, update);
		assertEquals(update.data, contentIntent(shadowOf(notifications()).getNotification(R.drawable.ic_launcher)).getDataString());

		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
		// With the installed version raised to 2, the server's version 2 is no longer an update.
		assertNull(logic.getAppUpdateFromBAE(context));
	}

	@Test
	public void marketPassOnlyForNoOfferChannels() {
		// The default channel is not a no-offer channel and offers are on; anzhi turns offers off,
		// and updateWhetherMarketPass leaves anzhi off but turns mm back on.
		assertFalse(MarketLogic.isNoOfferChanel(context));
		assertTrue(MarketLogic.isOfferEnable(context));
		setChannel("anzhi");
		assertFalse(MarketLogic.isOfferEnable(context));
		MarketLogic.updateWhetherMarketPass(context);
		assertFalse(MarketLogic.isOfferEnable(context));
		setChannel("mm");
		MarketLogic.updateWhetherMarketPass(context);
		assertTrue(MarketLogic.isOfferEnable(context));
	}
}
