/*
 * Asks a remote endpoint whether a newer build of this app exists and, if so, posts a notification
 * whose tap target depends on the update's action. getAppUpdateFromBAE sends the channel, package
 * name and installed versionCode, and returns an AppUpdate only when the server's version_code is
 * higher. Its result is meant to be passed to showAppUpdateNotification, which picks a store page,
 * a direct apk link or a web page. Both calls are independent of any state held by the singleton.
 */
package com.renbera.keys.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.renbera.keys.R;
import com.renbera.keys.bean.AppUpdate;
import com.renbera.keys.common.utils.ADUtils;
import com.renbera.keys.utils.SyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionLogic {
    private static VersionLogic instance;
    
    private VersionLogic() {
        
    }
    
    public static VersionLogic getInstance() {
        if (instance == null) {
            instance = new VersionLogic();
        }
        
        return instance;
    }
    
    public int notificationDrawableId;
    
    /**
     * Blocking HTTP GET, so it must run off the main thread. It returns null on no reply, the
     * reply "null", a status other than 200, a missing field, or a version that is not newer.
     */
    public AppUpdate getAppUpdateFromBAE(Context context) {
        String channel = ADUtils.getUmengChannel(context);
        String packageName = context.getPackageName();
        
        // Stays 0 if the package lookup fails, so any server version above 0 then counts as an
        // update.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("package_name", packageName);
        params.put("version_code", String.valueOf(versionCode));
        SyncHttpClient httpClient = new SyncHttpClient();
        String callback = httpClient.get("https://themes.example/data/queryappupdate", params);
        
        if (callback != null && !callback.trim().equals("")) {
            if (!callback.trim().equals("null")) {
                try {
                    JSONObject jObj = new JSONObject(callback);
                    int status = jObj.getInt("status");
                    if (status == 200) {
                        jObj = jObj.getJSONObject("data");
                        if (jObj != null) {
                            int newVersionCode = jObj.getInt("version_code");
                            // For example, installed 12 against server 13 builds an AppUpdate,
                            // while 13 against 13 returns null.
                            if (newVersionCode > versionCode) {
                                String newPackageName = jObj.getString("new_package_name");
                                String versionName = jObj.getString("version_name");
                                boolean notify = jObj.getInt("notify") == 1;
                                
                                String title = null;
                                String desc = null;
                                
                                // Chinese locales read the "cn" title and description fields and
                                // every other locale reads the "en" ones. Both pairs must be
                                // present only for the locale in use.
                                if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                                    title = jObj.getString("cntitle");
                                    desc = jObj.getString("cndesc");
                                } else {
                                    title = jObj.getString("entitle");
                                    desc = jObj.getString("endesc");
                                }
                                
                                int action = jObj.getInt("action");
                                String apkUrl = jObj.getString("apk_url");
                                String data = jObj.getString("data");
                                
                                AppUpdate appUpdate = new AppUpdate(packageName, newPackageName, newVersionCode, versionName, action, channel, notify, title, desc, apkUrl, data);
                                Log.i(context.getPackageName(), appUpdate.toString());
                                return appUpdate;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return null;
    }
    
    /**
     * Any action value other than the three cases leaves contentIntent null, so the notification
     * is still posted but has no tap target. All exceptions are logged and swallowed.
     */
    public void showAppUpdateNotification(Context context, AppUpdate appUpdate) {
        try {
            PendingIntent contentIntent = null;
            
            switch (appUpdate.action) {
            case AppUpdate.ACTION_TO_GOOGLE_PLAY:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store listing of newPackageName, which may differ from the installed
                // package.
                intent.setData(Uri.parse("market://details?id=" + appUpdate.newPackageName));
                contentIntent = PendingIntent.getActivity(context, R.drawable.ic_launcher, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case AppUpdate.ACTION_DOWNLOAD_APK_FROM_APK_URL:
                Intent intentDownload = new Intent();        
                intentDownload.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(appUpdate.apkUrl);
                intentDownload.setData(content_url);
                contentIntent = PendingIntent.getActivity(context, R.drawable.ic_launcher, intentDownload, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case AppUpdate.ACTION_TO_WEB:
                Intent webPageIntent = new Intent();        
                webPageIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url2 = Uri.parse(appUpdate.data);
                webPageIntent.setData(content_url2);
                contentIntent = PendingIntent.getActivity(context, R.drawable.ic_launcher, webPageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            
            Notification notification = new Notification();
            notification.icon = R.drawable.ic_launcher;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, appUpdate.title, appUpdate.desc, contentIntent);
            
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The launcher icon id is used as a fixed notification id, so a later update notice
            // replaces the earlier one.
            notifyManager.notify(R.drawable.ic_launcher, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
