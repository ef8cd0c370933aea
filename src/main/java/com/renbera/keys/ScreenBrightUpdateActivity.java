/*
 * Applies the brightness stored by AssistiveTouchLogic to its own window, then finishes 10 ms
 * later.
 */
package com.renbera.keys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.renbera.keys.logic.AssistiveTouchLogic;

/**
 * 更新当前屏幕亮度透明Activity
 */
public class ScreenBrightUpdateActivity extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int screenBrightness = AssistiveTouchLogic.getInstance().getScreenBrightness(getApplicationContext());
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The stored value is treated as 0–255 and scaled to the 0–1 window range; for example,
		// 128 becomes about 0.50.
		layoutParams.screenBrightness = screenBrightness / 255.0F;
		window.setAttributes(layoutParams);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 10);
	}
}
