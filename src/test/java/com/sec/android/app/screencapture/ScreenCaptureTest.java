/*
 * Checks fixColor's red-blue swap on a tiny bitmap, and that screenshot2 writes an image file
 * whose red and blue trade places when AssistiveTouchLogic's invert setting is on.
 */
package com.sec.android.app.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.renbera.keys.logic.AssistiveTouchLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// One graphics mode for the class: the framebuffer library loads into one sandbox only.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureTest {

	@Test
	public void fixColorSwapsRedAndBlue() {
		Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, Color.rgb(200, 100, 10));
		// The second pixel is half transparent, yet the result rgb(6, 4, 2) is fully opaque, so
		// fixColor drops alpha along with the swap.
		bitmap.setPixel(1, 0, Color.argb(128, 2, 4, 6));
		Bitmap fixed = ScreenCapture.fixColor(bitmap);
		assertEquals(Color.rgb(10, 100, 200), fixed.getPixel(0, 0));
		assertEquals(Color.rgb(6, 4, 2), fixed.getPixel(1, 0));
	}

	@Test
	public void screenshot2WritesTheFrameWithColoursInvertedWhenSet() {
		Context context = RuntimeEnvironment.getApplication();
		// screenshot2 gives a file, decoded here to read pixel (1, 1).
		int plain = BitmapFactory.decodeFile(ScreenCapture.screenshot2(context).getPath()).getPixel(1, 1);
		AssistiveTouchLogic.getInstance().setInvertColor(context, true);
		int inverted = BitmapFactory.decodeFile(ScreenCapture.screenshot2(context).getPath()).getPixel(1, 1);
		// The frame's red and blue must differ by over 100 for the swap to be visible.
		assertTrue(Math.abs(Color.red(plain) - Color.blue(plain)) > 100);
		// JPEG keeps the colour only nearly.
		assertEquals(Color.blue(plain), Color.red(inverted), 8);
		assertEquals(Color.green(plain), Color.green(inverted), 8);
		assertEquals(Color.red(plain), Color.blue(inverted), 8);
	}
}
