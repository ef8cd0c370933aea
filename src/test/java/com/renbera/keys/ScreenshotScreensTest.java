/*
 * Opens the screenshot preview on a small PNG written to the cache folder, and the screenshot
 * guide, then checks the dialogs they show and how each screen finishes. preview() writes the
 * image and passes its path in the screenshot_filepath extra; without that extra the preview
 * finishes straight away.
 */
package com.renbera.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.renbera.keys.logic.AssistiveTouchLogic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make Bitmap.compress write a real PNG that the preview can decode.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
/**
 * The screenshot screens: the preview and the screenshot guide.
 */
public class ScreenshotScreensTest extends AppTest {

	private ScreenshotPreviewActivity preview() throws Exception {
		File file = new File(context.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Host.launch(ScreenshotPreviewActivity.class,
				new Intent().putExtra("screenshot_filepath", file.getAbsolutePath()));
	}

	@Test
	public void confirmingTellsWhereTheShotIs() throws Exception {
		ScreenshotPreviewActivity activity = preview();
		// Tapping the image opens a confirm dialog; its positive button shows a toast ending in
		// the file name and finishes the screen.
		Host.tap(activity.findViewById(R.id.iv_screenshot_preview));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Host.frames(50);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("shot.png"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksAndNotCorrectTogglesInversion() throws Exception {
		ScreenshotPreviewActivity activity = preview();
		// Back is consumed (onKeyDown returns true) and opens a dialog whose negative button turns
		// colour inversion on and shows a toast saying it took effect.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Host.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		Host.frames(50);
		assertTrue(AssistiveTouchLogic.getInstance().isInvertColor(context));
		assertEquals(context.getString(R.string.msg_invert_colors_effective), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFileFinishesAtOnce() {
		ScreenshotPreviewActivity activity = Host.launch(ScreenshotPreviewActivity.class, new Intent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guideExplainsAndCloses() {
		ScreenshotGuideActivity activity = Host.launch(ScreenshotGuideActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.guide_screenshot),
				org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		// The guide is a single dialog, and its positive button finishes the activity.
		Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Host.frames(50);
		assertTrue(activity.isFinishing());
	}
}
