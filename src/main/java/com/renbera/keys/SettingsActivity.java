/*
 * Binds each control to one stored value in AssistiveTouchLogic. Checkboxes, seek bars and radio
 * groups are loaded from storage in onCreate, and every change is written straight back through
 * the matching listener method. Size and alpha changes also broadcast ACTION_SETTING_CHANGED, and
 * animation changes broadcast ACTION_ANIMATION_SETTING_CHANGED, so the running service can react.
 * The button row only opens other activities.
 */
package com.renbera.keys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.logic.AssistiveTouchLogic;

/**
 * Settings of the floating button, and the way to the screens nothing else opens.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * The shared singleton, so this screen reads and writes the same preferences the other screens
	 * use.
	 */
	private AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		Context context = getApplicationContext();
		initCheckBox(R.id.cb_auto_start, logic.isAutoOpenEnable(context));
		initCheckBox(R.id.cb_hide_when_screen_off, logic.isHideWhenScreenOffEnable(context));
		initSeekBar(R.id.sb_button_size, 100, logic.getSize(context));
		initSeekBar(R.id.sb_button_alpha, 200, logic.getAlpha(context));
		initSeekBar(R.id.sb_anim_duration, 1000, logic.getAnimDuration(context));
		initSeekBar(R.id.sb_screenshot_delay, 5000, logic.getScreenshotDelay(context));
		// A stored type of 2 selects the root option; any other value, including the default 1,
		// shows device admin.
		initRadioGroup(R.id.rg_lock_screen, logic.getLockScreenTpye(context) == 2 ? R.id.rb_lock_root : R.id.rb_lock_device_admin);
		int[] screenshotModes = { R.id.rb_screenshot_root, R.id.rb_screenshot_power_home, R.id.rb_screenshot_power_volume };
		// The stored mode (0, 1 or 2) is used as an index into screenshotModes; for example, 1
		// checks the power-and-home button.
		initRadioGroup(R.id.rg_screenshot_mode, screenshotModes[logic.getScreenshotMode(context)]);
		int[] buttons = { R.id.btn_custom_action, R.id.btn_guide, R.id.btn_about_root, R.id.btn_app_recommend,
				R.id.btn_how_to_uninstall, R.id.btn_uninstall, R.id.btn_screenshot_guide };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * The listener is attached after setChecked, so loading the stored value does not trigger a
	 * write back.
	 */
	private void initCheckBox(int id, boolean checked) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
	}

	private void initSeekBar(int id, int max, int progress) {
		SeekBar seekBar = (SeekBar) findViewById(id);
		// Max is set before progress. In the reverse order, a stored delay of 500 would be cut to
		// the default max of 100.
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void initRadioGroup(int id, int checkedId) {
		RadioGroup radioGroup = (RadioGroup) findViewById(id);
		// check runs before the listener is attached, so the initial selection is not saved again.
		radioGroup.check(checkedId);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only two checkboxes use this listener, so any id other than auto start is the
		// hide-when-screen-off box.
		if (buttonView.getId() == R.id.cb_auto_start) {
			logic.setAutoOpenEnable(getApplicationContext(), isChecked);
		} else {
			logic.setHideWhenScreenOffEnable(getApplicationContext(), isChecked);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Context context = getApplicationContext();
		// Both radio groups share this method. All the ids are distinct, so one switch routes each
		// choice to lock type 1 or 2, or to screenshot mode 0, 1 or 2.
		switch (checkedId) {
		case R.id.rb_lock_device_admin:
			logic.setLockScreenType(context, 1);
			break;
		case R.id.rb_lock_root:
			logic.setLockScreenType(context, 2);
			break;
		case R.id.rb_screenshot_root:
			logic.setScreenshotMode(context, 0);
			break;
		case R.id.rb_screenshot_power_home:
			logic.setScreenshotMode(context, 1);
			break;
		case R.id.rb_screenshot_power_volume:
			logic.setScreenshotMode(context, 2);
			break;
		}
	}

	/**
	 * Values are saved only when the finger lifts, not on every step, so each drag produces one
	 * preference write and at most one broadcast.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Context context = getApplicationContext();
		int progress = seekBar.getProgress();
		switch (seekBar.getId()) {
		case R.id.sb_button_size:
			logic.setSize(context, progress);
			sendBroadcast(new Intent(RelaxedTouchService.ACTION_SETTING_CHANGED));
			break;
		case R.id.sb_button_alpha:
			logic.setAlpha(context, progress);
			sendBroadcast(new Intent(RelaxedTouchService.ACTION_SETTING_CHANGED));
			break;
		case R.id.sb_anim_duration:
			logic.setAnimDuration(context, progress);
			sendBroadcast(new Intent(RelaxedTouchService.ACTION_ANIMATION_SETTING_CHANGED));
			break;
		case R.id.sb_screenshot_delay:
			logic.setScreenshotDelay(context, progress);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_custom_action:
			intent = new Intent(this, CustomActionActivity.class);
			break;
		case R.id.btn_guide:
			intent = new Intent(this, GuideActivity.class);
			break;
		case R.id.btn_about_root:
			intent = new Intent(this, AboutROOTActivity.class);
			break;
		case R.id.btn_app_recommend:
			intent = new Intent(this, AppRecommendActivity.class);
			break;
		case R.id.btn_how_to_uninstall:
			intent = new Intent(this, HowToUninstallActivity.class);
			// Marks the launch as coming from this screen, as opposed to the lock_now launch from
			// DeviceAdminAddActivity.
			intent.putExtra("from_setting", true);
			break;
		case R.id.btn_uninstall:
			intent = new Intent(this, UninstallActivity.class);
			break;
		case R.id.btn_screenshot_guide:
			intent = new Intent(this, ScreenshotGuideActivity.class);
			break;
		}
		startActivity(intent);
	}
}
