/*
 * Each test builds DownloadService with Robolectric and calls onHandleIntent itself, passing an
 * Intent that carries a DownloadTask under the key download_task. It then checks what that one
 * call left behind: the file in the cache folder, the activity the application was asked to start,
 * and the notification posted. Success and failure are told apart by the notification's text, and
 * an intent with no task must post nothing at all.
 */
package com.renbera.keys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renbera.keys.AppTest;
import com.renbera.keys.common.bean.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * The theme market's download: the theme APK from the web-API replacement, then the installer.
 */
public class DownloadServiceTest extends AppTest {

	private void download(String url, File dir) {
		// The folder path gets a trailing slash because the task keeps the folder and the file
		// name sky.apk as separate strings.
		DownloadTask task = new DownloadTask("Sky", url, dir.getAbsolutePath() + "/", "sky.apk", true, DownloadTask.TYPE_APK);
		Intent intent = new Intent(context, DownloadService.class).putExtra("download_task", task);
		// Calling onHandleIntent directly instead of starting the service keeps the work inside
		// the test's own call, so the asserts that follow need no waiting.
		Robolectric.buildService(DownloadService.class, intent).get().onHandleIntent(intent);
	}

	@Test
	public void downloadsThroughATemporaryFileThenOpensTheInstaller() {
		File dir = new File(context.getCacheDir(), "themes");
		download("https://themes.example/files/com.renbera.keys.theme.sky.apk", dir);
		File apk = new File(dir, "sky.apk");
		assertTrue(apk.length() > 0);
		// After a successful download, no sky.apk.tmp may remain beside the finished file.
		assertFalse(new File(dir, "sky.apk.tmp").exists());
		Intent install = shadowOf((android.app.Application) context).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent must point at the file just written, compared by absolute path.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(context.getString(R.string.download_finished),
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}

	@Test
	public void missingFileFailsWithoutInstalling() {
		File dir = new File(context.getCacheDir(), "themes");
		// The server has no such file, so the target stays absent and no installer starts.
		download("https://themes.example/files/none.apk", dir);
		assertFalse(new File(dir, "sky.apk").exists());
		assertNull(shadowOf((android.app.Application) context).getNextStartedActivity());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(context.getString(R.string.download_failed),
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}

	@Test
	public void intentWithoutTaskDoesNothing() {
		Intent intent = new Intent(context, DownloadService.class);
		Robolectric.buildService(DownloadService.class, intent).get().onHandleIntent(intent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, nm.getActiveNotifications().length);
	}
}
