/*
 * Checks which button code UpdateDialog reports to its listener. Each test shows the dialog in a
 * fresh activity, closes it one way, runs the main looper and compares the recorded code.
 */
package com.melvarex.update;

import com.renbera.keys.Host;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The update dialog reports the button that closed it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

	/**
	 * Starts at -1 so the test can tell "reported 0" from "never reported".
	 */
	private int which = -1;

	private ViewGroup show() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateDialog(activity, "Keys 1.1", "A faster panel", new UmengDialogButtonListener() {
			@Override
			public void onClick(int button) {
				which = button;
			}
		}).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first child of the content frame is the dialog's layout. Its children 1 and 2 are
		// the buttons tapped below.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void updateButtonReportsFive() {
		Host.tap(show().getChildAt(1));
		// Idling the main looper runs posted callbacks before the assertion.
		ShadowLooper.idleMainLooper();
		assertEquals(5, which);
	}

	@Test
	public void cancelButtonReportsSeven() {
		Host.tap(show().getChildAt(2));
		ShadowLooper.idleMainLooper();
		assertEquals(7, which);
	}

	@Test
	public void closedOtherwiseReportsNeither() {
		show();
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		// Dismissing without a button still calls the listener, with 0.
		assertEquals(0, which);
	}
}
