/*
 * Handles two broadcasts. After boot it starts RelaxedTouchService if both the floating button and
 * auto-open are enabled. On a connectivity change with the button enabled, it starts the service
 * and, if a network is available, either checks for a new theme to announce or refreshes the
 * market switch on a new thread. At most every two days it also queries push messages and posts
 * each one as a notification. Timing state is kept in Trigger under "check_push_message" and in
 * the "config" preference "last_check_theme_time".
 */
package com.renbera.keys;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.renbera.keys.bean.PushMessage;
import com.renbera.keys.bean.ThemeBean;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.LogUtils;
import com.renbera.keys.common.utils.NotificationUtils;
import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.logic.MarketLogic;
import com.renbera.keys.logic.MessageLogic;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.utils.Trigger;

import java.util.List;

/**
 * RelaxedTouch广播接收者
 * 
 */
public class RelaxedTouchBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();

		LogUtils.i("RelaxedTouchBroadcastReceiver action:" + action);

		AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();

		// 开机启动
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

			// 悬浮按钮已开启
			if (logic.isAssistantTouchEnable(context) && logic.isAutoOpenEnable(context)) {
				Intent serviceIntent = new Intent(context, RelaxedTouchService.class);
				context.startService(serviceIntent);
			}
		}

		// 如果是gprs或wifi网络状态改变
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			// 悬浮按钮已开启
			if (logic.isAssistantTouchEnable(context)) {

				// 启动服务
				Intent serviceIntent = new Intent(context, RelaxedTouchService.class);
				// Calling startService on a running service delivers a new start command rather
				// than creating a second instance, so this repeats on every network change.
				context.startService(serviceIntent);

				if (AndroidUtils.isNetworkAvailable(context)) {
					// 判断是否需要去验证更新应用市场开关
					if (MarketLogic.isOfferEnable(context)) {
						themePush(context);
					} else {

						// 更新应用市场开关
						new Thread() {
							public void run() {
								MarketLogic.updateWhetherMarketPass(context);
							}
						}.start();
					}

					// 消息推送，每两天检查一次
					if (Trigger.isTrigger(context, "check_push_message", 172800000L, System.currentTimeMillis())) {
						List<PushMessage> pushMessages = MessageLogic.getInstance().queryMessages(context);
						if (pushMessages != null && !pushMessages.isEmpty()) {
							for (PushMessage pushMessage : pushMessages) {
								MessageLogic.getInstance().notifyMessageNotification(context, pushMessage);
							}
						}

						// The trigger is updated even when no messages came back, so the next
						// query waits another two days.
						Trigger.updateTrigger(context, "check_push_message");
					}
				}
			}
		}
	}

	/**
	 * 是否需要推送新主题
	 * 
	 * @param context
	 */
	private void themePush(final Context context) {
		final SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		long lastPushTime = preferences.getLong("last_check_theme_time", 0);

		// 大于两天的推送限制
		if (lastPushTime + 172800000L >= System.currentTimeMillis()) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				try {
					ThemeLogic themeLogic = ThemeLogic.getInstance(context);
					ThemeBean themeBean = themeLogic.loadNewThemeBean(context);
					// The check time is saved only when a theme was loaded. A null result or an
					// exception leaves it unchanged, so the next connectivity change tries again.
					if (themeBean != null) {

						// 是否为已加载过的主题
						String packageNames = themeLogic.getLoadedThemeObjectPackageNames(context);
						// Pushed names are kept in one string, each followed by "-", and
						// membership is tested by substring.
						boolean isNew = !packageNames.contains(themeBean.packageName);

						if (isNew) {
							Intent intent = new Intent(context, MainActivity.class);
							// The current time serves as both request code and notification id,
							// which gives each push its own PendingIntent and notification.
							PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
							NotificationUtils.notifiy(context, (int) System.currentTimeMillis(), R.drawable.ic_notification, context.getString(R.string.app_name), context.getString(R.string.msg_notification_new_theme), contentIntent, Notification.FLAG_AUTO_CANCEL, null);

							// 记录已推送的主题包名
							packageNames += themeBean.packageName + "-";
							themeLogic.saveLoadedThemePackageNames(context, packageNames);
						}

						// 更新最后一次检查主题的时间
						preferences.edit().putLong("last_check_theme_time", System.currentTimeMillis()).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
}
