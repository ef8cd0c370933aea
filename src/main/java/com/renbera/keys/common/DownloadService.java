/*
 * Handles each download on the IntentService worker thread, one intent at a time. It reads the
 * DownloadTask extra, posts an indeterminate notification and fetches the url into a .tmp file
 * next to the target. It then renames that file into place and replaces the notification with a
 * done or failed state. Notifications are posted only when task.notify is set; the download runs
 * either way.
 */
package com.renbera.keys.common;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.renbera.keys.common.bean.DownloadTask;
import com.renbera.keys.common.utils.PackageUtils;
import com.renbera.keys.common.utils.UrlConnectionUtils;

import java.io.File;

/**
 * Downloads the "download_task" extra's url into its dir and file name, through a .tmp file,
 * showing progress and the result in a notification. A finished APK opens the installer.
 */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DownloadTask task = (DownloadTask) intent.getSerializableExtra("download_task");
		if (task == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The url's hash is the notification id, so the result replaces the progress entry for the
		// same url.
		int id = task.url.hashCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentTitle(task.name);
		builder.setProgress(0, 0, true);
		if (task.notify) {
			nm.notify(id, builder.build());
		}
		File target = new File(task.dir, task.fileName);
		boolean done = false;
		try {
			File tmp = UrlConnectionUtils.requestGet2File(task.url, target.getAbsolutePath() + ".tmp");
			// Because of the .tmp step, the final name appears only after the whole copy finishes.
			// A failed rename counts as a failed download.
			done = tmp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setProgress(0, 0, false);
		builder.setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error);
		builder.setContentText(getString(done ? R.string.download_finished : R.string.download_failed));
		builder.setAutoCancel(true);
		if (task.notify) {
			nm.notify(id, builder.build());
		}
		if (done && task.type == DownloadTask.TYPE_APK) {
			PackageUtils.installApk(this, target.getAbsolutePath());
		}
	}
}
