/*
 * Turns push messages from the server into system notifications and tracks which ones were already
 * delivered. queryMessages fetches the messages for this channel and package and drops any whose
 * id is in the "readed_message_ids" set in the "config" preferences. It records each new id as
 * read as soon as it is parsed, so a message is returned at most once across calls.
 * notifyMessageNotification picks the tap action from the message method and posts a notification.
 * Its large icon is loaded from the message icon URL, or is the launcher icon, and a
 * "push_message" event is logged after each post. If no tap action can be built, nothing is shown.
 */
package com.renbera.keys.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.renbera.keys.MainActivity;
import com.renbera.keys.bean.PushMessage;
import com.renbera.keys.common.utils.ADUtils;
import com.renbera.keys.utils.ImageLoaderFactory;
import com.tracking.analytics.EventTracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLogic {

	public static MessageLogic instance;

	public static MessageLogic getInstance() {
		if (instance == null) {
			instance = new MessageLogic();
		}
		return instance;
	}

	/**
	 * contentIntent stays null for an unknown method, and for an update that is not newer than the
	 * installed version; the null check below then skips posting.
	 */
	public void notifyMessageNotification(final Context context,
			PushMessage message) {
		PendingIntent contentIntent = null;
		String method = message.getMethod();
		if (PushMessage.METHOD_MAIN_AC.equals(method)) {
			Intent intent = new Intent(context, MainActivity.class);
			// The request code comes from the current time cast to int, so each PendingIntent gets
			// its own code and FLAG_UPDATE_CURRENT does not overwrite the intent of an earlier
			// notification.
			contentIntent = PendingIntent.getActivity(context,
					(int) System.currentTimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (PushMessage.METHOD_MARKET.equals(method)) {
			HashMap<String, String> datas = message.getDatas();
			String packageName = datas.get("package_name");
			Intent intent = buildMarketIntent(packageName);
			contentIntent = PendingIntent.getActivity(context,
					(int) System.currentTimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (PushMessage.METHOD_WEB.equals(method)) {
			HashMap<String, String> datas = message.getDatas();
			String url = datas.get("url");
			Intent intent = buildWebIntent(url);
			contentIntent = PendingIntent.getActivity(context,
					(int) System.currentTimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (PushMessage.METHOD_UPDATE.equals(method)) {
			HashMap<String, String> datas = message.getDatas();
			// A missing or non-numeric version_code throws NumberFormatException out of this
			// method; only the package lookup failure is caught here.
			int versionCode = Integer.parseInt(datas.get("version_code"));
			try {
				PackageInfo pkgInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				// Example: offered 12 with 11 installed gives a tap action; offered 11 or lower
				// leaves contentIntent null and shows nothing.
				if (versionCode > pkgInfo.versionCode) {
					String packageName = datas.get("package_name");
					// A store package name is preferred; the url field is used only when
					// package_name is absent or empty.
					if (packageName != null && !packageName.isEmpty()) {
						Intent intent = buildMarketIntent(packageName);
						contentIntent = PendingIntent.getActivity(context,
								(int) System.currentTimeMillis(), intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						String url = datas.get("url");
						Intent intent = buildWebIntent(url);
						contentIntent = PendingIntent.getActivity(context,
								(int) System.currentTimeMillis(), intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (contentIntent != null) {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setContentTitle(message.getTitle());
			builder.setContentText(message.getMessage());
			builder.setContentIntent(contentIntent);
			// The launcher drawable is looked up by name at runtime, through getIdentifier, in
			// this package's resources.
			builder.setSmallIcon(context.getResources().getIdentifier(
					"ic_launcher", "drawable", context.getPackageName()));
			builder.setAutoCancel(true);

			String msgIcon = message.getIcon();
			// Without an icon URL, the notification is posted right away with the launcher bitmap
			// as its large icon.
			if (msgIcon == null || msgIcon.trim().isEmpty()) {
				builder.setLargeIcon(BitmapFactory.decodeResource(
						context.getResources(),
						context.getResources().getIdentifier("ic_launcher",
								"drawable", context.getPackageName())));
				Notification notification = builder.build();
				NotificationManager notiManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id comes from the time, so each push adds a new entry instead of replacing
				// an earlier one.
				notiManager.notify((int) System.currentTimeMillis(),
						notification);

				HashMap<String, String> datas = new HashMap<String, String>();
				// The event data is keyed by the channel name, with the package name as its value.
				datas.put(ADUtils.getUmengChannel(context),
						context.getPackageName());
				EventTracker.onEvent(context, "push_message",
						datas);
			} else {
				// With an icon URL, the notification is built and posted only from the loader
				// callback; the builder and context are final so the callback can reach them.
				ImageLoaderFactory.getInstance(context).loadImage(msgIcon,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// On failure, the launcher icon is passed to onLoadingComplete, so
								// posting and tracking run through the same code as a successful
								// load.
								onLoadingComplete(imageUri, view, BitmapFactory.decodeResource(
										context.getResources(), context.getResources().getIdentifier(
												"ic_launcher", "drawable", context.getPackageName())));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								builder.setLargeIcon(loadedImage);
								Notification notification = builder.build();
								NotificationManager notiManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								notiManager.notify(
										(int) System.currentTimeMillis(),
										notification);

								HashMap<String, String> datas = new HashMap<String, String>();
								datas.put(ADUtils.getUmengChannel(context),
										context.getPackageName());
								EventTracker
										.onEvent(context, "push_message",
												datas);

							}

							// A cancelled load posts and tracks nothing, so that message is never
							// shown.
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

		}
	}

	private Intent buildMarketIntent(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A market: details URI opens the store app's page for the package; a null packageName
		// becomes the text "id=null".
		intent.setData(Uri.parse("market://details?id=" + packageName));
		return intent;
	}

	private Intent buildWebIntent(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}

	/**
	 * Returns null, not an empty list, when the request fails, the status is not 200, or every
	 * message was already read. Example: the server sends ids 5 and 7 and the stored set is {"5"};
	 * only 7 is returned, and "7" is added to the set.
	 */
	public List<PushMessage> queryMessages(Context context) {
		String channel = ADUtils.getUmengChannel(context);
		String result = null;
		try {
			LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("channel", channel));
			params.add(new BasicNameValuePair("package_name", context
					.getPackageName()));
			params.add(new BasicNameValuePair("time", String
					.valueOf(System.currentTimeMillis())));
			// Network exceptions are printed and leave result null, which falls through to
			// returning null.
			result = DataInterfaceManager.getInstance(context).request(
					"data/querymsg", params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PushMessage message = null;
		List<PushMessage> messages = null;
		if (result != null && !result.equals("")) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
				int status = jsonObj.getInt("status");
				if (status == 200) {
					// The set is read once, before the loop, so an id that appears twice in the
					// same reply is returned both times.
					Set<String> readedIds = getReadedMessageIds(context);
					JSONArray data = jsonObj.getJSONArray("data");
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject msgData = data.getJSONObject(i);
							// The stored set holds strings, so the int id is compared as its
							// string form.
							int id = msgData.getInt("id");
							if (readedIds != null && !readedIds.isEmpty()) {
								boolean readed = false;
								for (String v : readedIds) {
									if (v.equals(String.valueOf(id))) {
										readed = true;
										break;
									}
								}
								if (readed) {
									System.out.println(">>.readed message="
											+ id);
									continue;
								}
							}
							// Every field is required. A missing one throws JSONException, which
							// ends the loop, and the messages gathered so far are still returned
							// by the final return. The failing message's id is not saved.
							String method = msgData.getString("method");
							String title_en = msgData.getString("title_en");
							String message_en = msgData
									.getString("message_en");
							String title_cn = msgData.getString("title_cn");
							String message_cn = msgData
									.getString("message_cn");
							String icon = msgData.getString("icon");
							String data2 = msgData.getString("data");
							message = new PushMessage(id, method, title_en,
									message_en, title_cn, message_cn, icon,
									data2);
							System.out.println(">>.message=" + message);
							if (messages == null) {
								messages = new ArrayList<PushMessage>();
							}
							messages.add(message);
							// The id is saved when the message is parsed, before any notification
							// is shown, so it counts as read even if it is never displayed.
							saveReadedMessageId(context, id);
						}
					}
					// This returns null when the data array is empty.
					return messages;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messages;
	}

	/**
	 * When the key is absent, a new empty set is returned; otherwise the preferences' own set is
	 * returned, so callers only read it.
	 */
	public Set<String> getReadedMessageIds(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"config",
				Context.MODE_PRIVATE);
		Set<String> messageIds = settings.getStringSet("readed_message_ids",
				new HashSet<String>());
		return messageIds;
	}

	/**
	 * Each call copies the whole set, adds one id and commits it synchronously; the set grows with
	 * each new id and is never trimmed.
	 */
	public void saveReadedMessageId(Context context, int id) {
		SharedPreferences settings = context.getSharedPreferences(
				"config",
				Context.MODE_PRIVATE);
		Set<String> messageIds = settings.getStringSet("readed_message_ids",
				null);
		// The set is null on the first save, before any id has been stored.
		if (messageIds == null) {
			messageIds = new HashSet<String>();
		} else {
			// the set returned by the preferences must not be modified in place
			messageIds = new HashSet<String>(messageIds);
		}
		messageIds.add(String.valueOf(id));
		settings.edit().putStringSet("readed_message_ids", messageIds)
				.commit();
	}

}
