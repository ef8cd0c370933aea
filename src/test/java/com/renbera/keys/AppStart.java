/*
 * Runs the app end to end in Robolectric: the web-API replacement starts, MainActivity launches
 * from the launcher intent and the services start. The test then waits for the theme grid, prints
 * the visible text tree and saves PNG screenshots of the main screen and the command panel.
 */
package com.renbera.keys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would (Application, MainActivity from the launcher intent,
 * the floating-button service created as a started service) beside the web-API replacement,
 * prints what the main screen shows and saves screenshots of it and of the command panel under
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebApiServer.start();
		// External storage is marked mounted before the activity starts.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The launcher intent is used so that MainActivity starts with the same intent as from the
		// home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Host.startServices();
		// Polls up to 50 times, sleeping 100 ms and advancing frames each time, until the theme
		// grid is visible.
		for (int i = 0; i < 50 && activity.findViewById(R.id.gv_theme).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			Host.frames(100);
		}
		// Further frames let loading and animations settle before capture.
		Host.frames(5000);
		System.out.println("=== main screen ===");
		print(activity.getWindow().getDecorView(), "");
		File dir = new File("target/screenshots");
		dir.mkdirs();
		save(activity.getWindow().getDecorView(), new File(dir, "main.png"));

		// The panel window is looked up before the tap. The tap on the floating button is what
		// reveals it.
		View panel = Host.windowWith(R.id.lay_iphonetouch);
		Host.tap(Host.window(com.renbera.keys.ui.FloatImageButton.class));
		Host.frames(2000);
		System.out.println("=== command panel (after a tap on the floating button) ===");
		print(panel, "");
		save(panel, new File(dir, "command_panel.png"));
		System.out.println("screenshots: " + dir.getAbsolutePath());
		// The server is stopped only when everything above succeeded.
		WebApiServer.stop();
	}

	/**
	 * Skips invisible views and their whole subtree. Non-empty text is printed, indented two
	 * spaces per level of depth.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 is ignored because PNG is lossless.
		Host.draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
