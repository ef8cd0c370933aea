/*
 * Builds a basic notification that also uses the title as its ticker, and can post it under a
 * caller-chosen id.
 */
package com.renbera.keys.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {

	public static Notification buildNotification(Context context, int icon, String title, String text,
			PendingIntent pendingIntent, int flags, Uri soundUri) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(icon);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(title);
		builder.setContentIntent(pendingIntent);
		// Without a sound URI, the builder sets no sound.
		if (soundUri != null) {
			builder.setSound(soundUri);
		}
		Notification notification = builder.build();
		// Extra flags such as FLAG_AUTO_CANCEL are OR-ed in after build, without clearing the
		// flags the builder set.
		notification.flags |= flags;
		return notification;
	}

	public static void notifiy(Context context, int id, int icon, String title, String text,
			PendingIntent pendingIntent, int flags, Uri soundUri) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing an id replaces the notification already shown under it.
		nm.notify(id, buildNotification(context, icon, title, text, pendingIntent, flags, soundUri));
	}
}
