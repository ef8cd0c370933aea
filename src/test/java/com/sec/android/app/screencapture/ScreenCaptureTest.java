package com.sec.android.app.screencapture;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

	@Test
	public void fixColorSwapsRedAndBlue() {
		Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, Color.rgb(200, 100, 10));
		bitmap.setPixel(1, 0, Color.argb(128, 1, 2, 3));
		Bitmap fixed = ScreenCapture.fixColor(bitmap);
		assertEquals(Color.rgb(10, 100, 200), fixed.getPixel(0, 0));
		assertEquals(Color.rgb(3, 2, 1), fixed.getPixel(1, 0));
	}
}
