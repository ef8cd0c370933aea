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
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		// Stored brightness runs 0 to 255 and the window takes 0.0 to 1.0; 128 gives about 0.50.
		float f = screenBrightness / 255.0F;
		localLayoutParams.screenBrightness = f;
		localWindow.setAttributes(localLayoutParams);

		// Finishes 10 ms later, once the new window brightness has been applied.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 10);
	}
}
