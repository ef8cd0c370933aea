/*
 * Shows a screen at full window brightness and restores the window's earlier brightness in
 * onDestroy().
 */
package com.renbera.keys;

import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.renbera.keys.common.BaseActivity;

/**
 * 得到亮屏焦点界面
 */
public class ScreenLightActivity extends BaseActivity {

	/**
	 * The window's brightness before the override. By default this is BRIGHTNESS_OVERRIDE_NONE,
	 * which is put back unchanged.
	 */
	private float screenBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screen_light);
		LayoutParams layoutParams = getWindow().getAttributes();

		screenBrightness = layoutParams.screenBrightness;

		// 将亮度调到最大，退出时还原
		layoutParams.screenBrightness = 1.0F;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = screenBrightness;
		getWindow().setAttributes(layoutParams);
	}
}
