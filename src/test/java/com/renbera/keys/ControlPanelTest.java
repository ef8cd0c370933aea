/*
 * Exercises the control panel tab of MainActivity and its themes drawer. Taps pick slots and quick
 * settings in chooser activities that the test launches from the recorded intents, and the chosen
 * values are read back from the config. Host.startServices then makes the touch service show them.
 * launch always sets the "mm" channel and starts the services the activity asked for, so the
 * service already exists when a test taps through the floating panel.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.keys.bean.MainPanelBean;
import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.ui.FloatImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The control panel tab and the my-themes drawer.
 */
public class ControlPanelTest extends AppTest {

	private MainActivity launch() {
		// Set before the activity is built so that the launch sees the "mm" channel.
		setChannel("mm");
		MainActivity activity = Host.launch(MainActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		Host.startServices();
		return activity;
	}

	@Test
	public void switchTurnsTheFloatingButtonOff() {
		MainActivity activity = launch();
		Host.tap(((CheckBox) activity.findViewById(R.id.cb_floating_button)));
		// Turning the switch off clears the enable flag and also stops the touch service, which
		// the shadow records as the next stopped service.
		assertFalse(AssistiveTouchLogic.getInstance().isAssistantTouchEnable(context));
		assertEquals(RelaxedTouchService.class.getName(),
				shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void chosenSlotIsSavedAndShownByTheService() {
		MainActivity activity = launch();
		GridView second = (GridView) activity.findViewById(R.id.gv_second_panel);
		Host.frames(100);
		// Item 4 of the second-panel grid opens MainPanelChooseActivity with panel 1.
		Host.tap(Host.item(second, 4));
		Intent choose = Host.nextStartedActivity();
		assertEquals(MainPanelChooseActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals(1, choose.getIntExtra("panel", -1));

		MainPanelChooseActivity chooser = Host.launch(MainPanelChooseActivity.class, choose);
		ListView list = (ListView) chooser.findViewById(R.id.lv_main_panel_item);
		// The list position used is the value of TYPE_HOME, so the list follows the type values.
		// The pick is saved under main_panel_1_4, meaning panel 1, slot 4.
		Host.tap(Host.item(list, MainPanelBean.TYPE_HOME));
		assertEquals(MainPanelBean.TYPE_HOME, config().getInt("main_panel_1_4", -1));

		// After the services are started again, the service's dialog labels slot 4 of the second
		// panel as the home screen.
		RelaxedTouchService service = Host.startServices();
		Host.frames(100);
		TextView slot = (TextView) service.floatingDialog.findViewById(R.id.btn_second_panel_4);
		assertEquals(context.getString(R.string.home_screen), slot.getText().toString());
	}

	@Test
	public void chosenQuickSettingIsSavedAndShownByTheService() {
		MainActivity activity = launch();
		GridView settings = (GridView) activity.findViewById(R.id.gv_setting);
		Host.tap(settings.getChildAt(1));
		Intent choose = Host.startedActivity(SettingChooseActivity.class.getName());
		assertEquals(1, choose.getIntExtra("index", -1));

		SettingChooseActivity chooser = Host.launch(SettingChooseActivity.class, choose);
		ListView list = (ListView) chooser.findViewById(R.id.lv_setting_item);
		// The third item in the settings list is the flashlight, and choosing it finishes the
		// chooser.
		Host.tap(list.getChildAt(2));
		assertTrue(chooser.isFinishing());

		Host.startServices();
		Host.tap(Host.window(FloatImageButton.class));
		Host.frames(800);
		// The settings slot on the main panel opens the quick settings page, where the chosen
		// flashlight shows.
		Host.tap(Host.windowWith(R.id.lay_iphonetouch).findViewById(R.id.btn_main_panel_2));
		Host.frames(800);
		TextView slot = (TextView) Host.windowWith(R.id.lay_iphonetouch).findViewById(R.id.btn_setting_2);
		assertEquals(context.getString(R.string.flashlight), slot.getText().toString());
		Host.tap(slot);
		assertTrue(AssistiveTouchLogic.getInstance().isFlashlightEnable(context));
		// Turned off again so the flashlight state set by the tap does not carry into other tests.
		AssistiveTouchLogic.getInstance().setFlashlightEnable(context, false);
	}

	@Test
	public void drawerSelectsAndGuardsThemes() {
		// A theme package with version code 2 is installed before launch, so the drawer lists it
		// after the default theme, two items in all.
		PackageInfo theme = packageInfo("com.renbera.keys.theme.sky", 2, null);
		shadowOf(context.getPackageManager()).installPackage(theme);
		MainActivity activity = launch();
		GridView grid = (GridView) activity.findViewById(R.id.gv_my_themes);
		Host.tap(activity.findViewById(R.id.handle));
		Host.frames(1000);
		assertEquals(2, grid.getCount());
		Host.tap(Host.item(grid, 1));
		assertEquals("com.renbera.keys.theme.sky", ThemeLogic.getInstance(context).getThemePackageName(context));

		Host.longPress(Host.item(grid, 1));
		// The theme in use cannot be deleted; a long press on it only shows an error toast.
		assertEquals(context.getString(R.string.toast_error_delete_theme), ShadowToast.getTextOfLatestToast());
		Host.tap(Host.item(grid, 0));
		Host.longPress(Host.item(grid, 0));
		// By this point exactly two toasts have been shown in all.
		assertEquals(2, ShadowToast.shownToastCount());
		// Drains the started-activity queue so that only intents from the next long press are
		// checked.
		while (Host.nextStartedActivity() != null) {
		}
		// With the default theme selected, the sky theme is no longer in use. Its long press asks
		// the system to uninstall its package and starts nothing else.
		Host.longPress(Host.item(grid, 1));
		Intent delete = Host.nextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.renbera.keys.theme.sky", delete.getDataString());
		assertNull(Host.nextStartedActivity());
	}
}
