/*
 * Drives SettingsActivity, CustomActionActivity and the screens they start, checking that changes
 * are saved through AssistiveTouchLogic and applied by a RelaxedTouchService that is already
 * running. Each started screen is read from the shadow's next started intent and, where its own
 * behaviour is checked, launched with that intent. The custom-action test runs the whole path: the
 * action list, the chooser, then a tap on the floating button that performs the chosen action.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.Test;

/**
 * The settings screen, custom gestures and the screens it opens.
 */
public class SettingsActivityTest extends AppTest {

	private final AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();

	/**
	 * Returns the progress the slider actually reached, which can differ from the one asked for.
	 */
	private int slide(SettingsActivity activity, int id, int progress) {
		return Host.slide((SeekBar) activity.findViewById(id), progress);
	}

	@Test
	public void settingsAreSavedAndTheRunningServiceAppliesThem() {
		RelaxedTouchService service = Host.startServices();
		SettingsActivity activity = Host.launch(SettingsActivity.class, new Intent());
		// Each checkbox is tapped once from its default, so auto start ends off and
		// hide-on-screen-off ends on.
		Host.tap(activity.findViewById(R.id.cb_auto_start));
		Host.tap(activity.findViewById(R.id.cb_hide_when_screen_off));
		// Choosing the root lock and the power-plus-volume screenshot radio buttons saves each
		// setting as 2.
		Host.tap(((RadioButton) activity.findViewById(R.id.rb_lock_root)));
		Host.tap(((RadioButton) activity.findViewById(R.id.rb_screenshot_power_volume)));
		int delay = slide(activity, R.id.sb_screenshot_delay, 2000);
		assertEquals(60, slide(activity, R.id.sb_button_size, 60));
		assertEquals(100, slide(activity, R.id.sb_button_alpha, 100));
		int duration = slide(activity, R.id.sb_anim_duration, 400);
		// A finger hits these long bars only to a few steps.
		assertEquals(2000, delay, 20);
		assertEquals(400, duration, 5);
		// After 100 ms of frames the running service has applied the new values: the button is
		// half of size_float_button plus 60 pixels wide, alpha 100 gives a background alpha of 155
		// (255 − 100), and the appear animation uses the slider's duration.
		Host.frames(100);
		assertFalse(logic.isAutoOpenEnable(context));
		assertTrue(logic.isHideWhenScreenOffEnable(context));
		assertEquals(2, logic.getLockScreenTpye(context));
		assertEquals(2, logic.getScreenshotMode(context));
		assertEquals(delay, logic.getScreenshotDelay(context));
		assertEquals(duration, logic.getAnimDuration(context));
		FloatImageButton button = Host.window(FloatImageButton.class);
		int size = context.getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2 + 60;
		assertEquals(size, button.getLayoutParams().width);
		assertEquals(155, button.getBackground().getAlpha());
		assertEquals(duration, service.appearAnim[0][0].getDuration());
	}

	@Test
	public void buttonsOpenTheOtherScreens() {
		SettingsActivity activity = Host.launch(SettingsActivity.class, new Intent());
		// The two arrays must stay the same length and order, since button i must start screen i.
		int[] buttons = { R.id.btn_custom_action, R.id.btn_guide, R.id.btn_about_root, R.id.btn_app_recommend,
				R.id.btn_how_to_uninstall, R.id.btn_uninstall, R.id.btn_screenshot_guide };
		Class<?>[] screens = { CustomActionActivity.class, GuideActivity.class, AboutROOTActivity.class,
				AppRecommendActivity.class, HowToUninstallActivity.class, UninstallActivity.class, ScreenshotGuideActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Host.tap(activity.findViewById(buttons[i]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// This screen is also launched, to check that its second explanation is hidden and
			// that OK closes it.
			if (screens[i] == HowToUninstallActivity.class) {
				HowToUninstallActivity how = Host.launch(HowToUninstallActivity.class, intent);
				assertEquals(View.GONE, how.findViewById(R.id.v_exp_2).getVisibility());
				Host.tap(how.findViewById(R.id.btn_ok));
				assertTrue(how.isFinishing());
			}
		}
	}

	@Test
	public void customGestureIsShownSavedAndDoneByTheButton() {
		RelaxedTouchService service = Host.startServices();
		CustomActionActivity actions = Host.launch(CustomActionActivity.class, new Intent());
		// Before anything is chosen, the single-tap row shows the default action's label.
		assertEquals(context.getString(R.string.custom_action_open_easy_touch),
				((TextView) actions.findViewById(R.id.tv_action_one_click)).getText().toString());
		Host.tap(actions.findViewById(R.id.lay_custom_action_click));
		Intent choose = shadowOf(actions).getNextStartedActivity();
		// The chooser is started with type 1, the single-tap action.
		assertEquals(1, choose.getIntExtra("type", 0));
		CustomActionChooseActivity chooser = Host.launch(CustomActionChooseActivity.class, choose);
		android.widget.ListView list = (android.widget.ListView) chooser.findViewById(R.id.lv_custom_action);
		// Item 5 is the action labelled open apps; choosing it saves that action and closes the
		// chooser.
		Host.tap(Host.item(list, 5));
		assertTrue(chooser.isFinishing());

		Host.frames(50);
		// With the new action saved, a tap on the floating button starts AppLauncherActivity, and
		// the list shows the new label when launched again.
		Host.tap(Host.window(FloatImageButton.class));
		Host.frames(500);
		assertNotNull(Host.startedActivity(AppLauncherActivity.class.getName()));
		actions = Host.launch(CustomActionActivity.class, new Intent());
		assertEquals(context.getString(R.string.custom_action_open_apps),
				((TextView) actions.findViewById(R.id.tv_action_one_click)).getText().toString());
	}

	@Test
	public void chooserWithoutATypeListsActionsUnderNoTitle() {
		CustomActionChooseActivity chooser = Host.launch(CustomActionChooseActivity.class, new Intent());
		// Without a type the chooser has an empty title but still lists all six actions.
		assertEquals("", ((TextView) chooser.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(6, ((android.widget.ListView) chooser.findViewById(R.id.lv_custom_action)).getCount());
	}

	@Test
	public void infoScreens() {
		GuideActivity guide = Host.launch(GuideActivity.class, new Intent());
		assertEquals(6, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());
		Host.launch(AboutROOTActivity.class, new Intent());
		AppRecommendActivity recommend = Host.launch(AppRecommendActivity.class, new Intent());
		Host.tap(recommend.findViewById(R.id.app_recommend_fm));
		Intent market = shadowOf(recommend).getNextStartedActivity();
		assertEquals("market://details?id=com.shere.livewallpapers.fm.main", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		setChannel("mm");
		Host.tap(recommend.findViewById(R.id.app_recommend_holo));
		market = shadowOf(recommend).getNextStartedActivity();
		assertEquals(null, market.getPackage());
	}

	@Test
	public void uninstallDropsDeviceAdminFirst() {
		android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) context
				.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
		android.content.ComponentName admin = new android.content.ComponentName(context, LockScreenAdmin.class);
		shadowOf(dpm).setActiveAdmin(admin);
		// Launching the screen is enough: it removes the device admin, asks to delete this app's
		// package and finishes.
		UninstallActivity activity = Host.launch(UninstallActivity.class, new Intent());
		assertFalse(dpm.isAdminActive(admin));
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.renbera.keys", delete.getDataString());
		assertTrue(activity.isFinishing());
	}
}
