/*
 * Shows the screenshot guide in a DialogPlus dialog with a single confirm button that dismisses
 * the dialog and finishes the activity, which has no layout of its own.
 */
package com.renbera.keys;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renbera.keys.common.ui.DialogPlus;

/**
 * 截图操作引导
 * 
 */
public class ScreenshotGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DialogPlus.Builder builder = new DialogPlus.Builder(this);
		builder.setIcon(R.drawable.ic_alert);
		builder.setTitle(R.string.title_guide_screenshot);
		builder.setMessage(R.string.guide_screenshot);
		builder.setPositiveButton(R.string.i_got_it, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Finishing here keeps the otherwise empty activity from staying open after the
				// dialog is gone.
				finish();
			}
		});

		builder.create().show();
	}
}
