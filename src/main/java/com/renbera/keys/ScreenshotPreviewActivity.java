/*
 * Shows the screenshot file named by the "screenshot_filepath" extra and asks whether it looks
 * right, either on a tap on the image or on Back. Confirming shows where the file was saved.
 * Denying toggles the invert-colour setting in AssistiveTouchLogic. Either answer finishes the
 * activity, and a file that cannot be decoded finishes it right away.
 */
package com.renbera.keys;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.common.ui.DialogPlus;
import com.renbera.keys.logic.AssistiveTouchLogic;

/**
 * 截屏预览界面
 * 
 */
public class ScreenshotPreviewActivity extends BaseActivity {

	/**
	 * Non-null only when decoding succeeded; onKeyDown() uses it to decide whether Back asks the
	 * question or behaves normally.
	 */
	private Bitmap bitmap;
	/**
	 * Read in onCreate() and quoted in the toast that says where the file was saved.
	 */
	private String screenshotFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screenshot_preview);

		final ImageView ivScreenshotPreview = (ImageView) findViewById(R.id.iv_screenshot_preview);
		ivScreenshotPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPlus.Builder builder = new DialogPlus.Builder(ScreenshotPreviewActivity.this);
				builder.setIcon(R.drawable.ic_alert);
				builder.setTitle(R.string.title_screenshot_preview_dialog);
				builder.setMessage(R.string.msg_screenshot_preview_dialog);

				// 监听事件
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons share this listener, so which tells them apart. Any value
						// other than BUTTON_POSITIVE counts as "not correct" and writes the
						// opposite of the current invert-colour setting.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// 提示截图保存位置
							Toast.makeText(getApplicationContext(), getString(R.string.screenshot_saved_at_n, screenshotFilePath), Toast.LENGTH_LONG).show();
						} else {

							// 切换
							AssistiveTouchLogic.getInstance().setInvertColor(getApplicationContext(), !AssistiveTouchLogic.getInstance().isInvertColor(getApplicationContext()));

							// 提示反色延迟
							Toast.makeText(ScreenshotPreviewActivity.this, R.string.msg_invert_colors_effective, Toast.LENGTH_LONG).show();
						}

						// 关闭预览截图
						finish();
					}
				};

				builder.setPositiveButton(R.string.correct, listener);
				builder.setNegativeButton(R.string.not_correct, listener);

				builder.create().show();
			}
		});

		// decodeFile returns null when the file cannot be read or decoded, and the activity then
		// closes without showing a preview.
		screenshotFilePath = getIntent().getStringExtra("screenshot_filepath");
		bitmap = BitmapFactory.decodeFile(screenshotFilePath);
		if (bitmap != null) {
			ivScreenshotPreview.setImageBitmap(bitmap);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With a preview shown, Back asks the same question as a tap on the image instead of
			// leaving, and the key press is consumed.
			if (bitmap != null) {
				DialogPlus.Builder builder = new DialogPlus.Builder(ScreenshotPreviewActivity.this);
				builder.setIcon(R.drawable.ic_alert);
				builder.setTitle(R.string.title_screenshot_preview_dialog);
				builder.setMessage(R.string.msg_screenshot_preview_dialog);

				// 监听事件
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Handles answers the same way as the image-tap dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// 提示截图保存位置
							Toast.makeText(getApplicationContext(), getString(R.string.screenshot_saved_at_n, screenshotFilePath), Toast.LENGTH_LONG).show();
						} else {

							// 切换
							AssistiveTouchLogic.getInstance().setInvertColor(getApplicationContext(), !AssistiveTouchLogic.getInstance().isInvertColor(getApplicationContext()));
							// 提示反色延迟
							Toast.makeText(ScreenshotPreviewActivity.this, R.string.msg_invert_colors_effective, Toast.LENGTH_LONG).show();
						}

						// 关闭预览截图
						finish();
					}
				};

				builder.setPositiveButton(R.string.correct, listener);
				builder.setNegativeButton(R.string.not_correct, listener);

				builder.create().show();
				return true;
			} else {
				// With no bitmap, Back falls through to the default behaviour.
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
