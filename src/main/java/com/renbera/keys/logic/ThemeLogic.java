/*
 * Picks which installed theme package supplies the app's drawables, colours, layouts and
 * notification icons, and falls back to the app's own resources when a theme is missing or lacks a
 * resource. The chosen package name is kept in the "config" preferences. initResource turns it
 * into a package Context and Resources, and every lookup method reads those fields, so a change
 * only takes effect once initResource has run again. Theme catalogue data comes from HTTP queries
 * that return JSON with a status field and is serialized to a private cache file. That cache
 * drives the update check, whose notification can start a download into a fixed external folder.
 */
package com.renbera.keys.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.keys.MainActivity;
import com.renbera.keys.R;
import com.renbera.keys.bean.ThemeBean;
import com.renbera.keys.common.DownloadService;
import com.renbera.keys.common.bean.DownloadTask;
import com.renbera.keys.common.utils.ApplicationUtils;
import com.renbera.keys.common.utils.LogUtils;
import com.renbera.keys.common.utils.NotificationUtils;
import com.renbera.keys.common.utils.StringUtils;
import com.renbera.keys.utils.SyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeLogic {
    /**
     * Process-wide singleton; release() clears it so that the next getInstance call builds a fresh
     * one.
     */
    private static ThemeLogic instance;
    
    public static final int THEME_VERSION = 5; 
    
    private ThemeLogic(Context context) {
        initResource(context);
    }
    
    /**
     * The context is used only when the instance is first created; later calls ignore their
     * argument. Resource lookups still fall back to each caller's own context.
     */
    public static ThemeLogic getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeLogic(context);
        }
        
        return instance;
    }
    
    /**
     * themeContext, resources and themePackageName always describe the same package, either the
     * selected theme or the app itself. The lookup and notification methods depend on that
     * pairing.
     */
    private Context themeContext;
    private Resources resources;
    private String themePackageName;
    
    /**
     * Uses the app's own context when no theme is stored or the stored name is the app's own
     * package. Otherwise it tries to open the theme package, and if that package is not installed
     * it falls back to the app.
     */
    public void initResource(Context context) {
        String themePackageName = getThemePackageName(context);
        
        if (!StringUtils.isNull(themePackageName) && !themePackageName.equals(context.getPackageName())) {
            try {
                // CONTEXT_IGNORE_SECURITY lets the app load another package's resources even when
                // the two are signed differently.
                themeContext = context.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
                resources = themeContext.getResources();
                
                this.themePackageName = themePackageName;
                // The theme is installed, so its downloaded apk is no longer needed
                String fileName = getThemeApkDownloadPath() + themePackageName + ".apk";
                File tmpFile = new File(fileName);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                this.themeContext = context;
                this.resources = context.getResources();
                this.themePackageName = context.getPackageName();
            }
        } else {
            this.themeContext = context;
            this.resources = context.getResources();
            
            this.themePackageName = context.getPackageName();
        }
    }
    
    /**
     * The singleton is nulled as well, so any later getInstance call reloads the theme from
     * preferences instead of using these cleared fields.
     */
    public void release() {
        if (themeContext != null) {
            themeContext = null;
        }
        
        if (resources != null) {
            resources = null;
        }
        
        instance = null;
    }
    
    /**
     * Reads the version of the package that initResource chose, not the one in preferences. It
     * returns 0 if that package can no longer be found.
     */
    public int getThemeVersionCode(Context context) {
        int themeVerCode = 0;
        
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(themePackageName, 0);
            themeVerCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return themeVerCode;
    }
    
    /**
     * The check reads the cache file on a background thread. Tapping the notification opens
     * MainActivity rather than starting a download.
     */
    public void checkThemeUpdate(final Context context) {
        new Thread() {
            public void run() {
                ThemeBean themeBean = isThemeUpdateAvailable(context);
                if (themeBean != null) {
                    System.out.println("theme updatable.");
                    
                    Intent msgIntent = new Intent(context, MainActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 54934, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    
                    Notification notification = NotificationUtils.buildNotification(
                        context, 
                        R.drawable.ic_notification, 
                        context.getString(R.string.theme_update_available), 
                        context.getString(R.string.click_to_update),
                        contentIntent,
                        Notification.FLAG_AUTO_CANCEL, 
                        null);
                    
                    NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the same notification id as showThemeUpgradeNotification, so either
                    // notice replaces the other instead of stacking.
                    notifyMgr.notify(10000, notification);
                }
            }
        }.start();
    }
    
    /**
     * Compares the installed theme with the cached catalogue only, with no network call. It
     * returns null when the app's own package is the theme, when the theme is not installed, when
     * there is no cache, or when the cache is not newer. For example, installed versionCode 3
     * against cached 4 returns the cached bean.
     */
    public ThemeBean isThemeUpdateAvailable(Context context) {
        String packageName = getThemePackageName(context);
        
        try {
            if (!context.getPackageName().equals(packageName)) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                
                ArrayList<ThemeBean> themeBeans = loadThemeBeansFromCache(context);
                // The cache is missing until saveThemebeansObject has run once, and then there is
                // nothing to compare against.
                if (themeBeans == null) {
                    return null;
                }
                for (ThemeBean themeBean : themeBeans) {
                    if (packageName.equals(themeBean.packageName)) {
                        if (themeBean.versionCode > packageInfo.versionCode) {
                            return themeBean;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Tapping does not download at once. It starts DownloadService with a task that saves the
     * theme's apkUrl as <packageName>.apk in the download folder.
     */
    public void showThemeUpgradeNotification(Context context, ThemeBean themeBean) {
        String fileName = getThemeApkDownloadPath() + 
                themeBean.packageName + ".apk";
            
        File fApk = new File(fileName);
        String themeApkUrl = themeBean.apkUrl;
            
        DownloadTask downloadTask = new DownloadTask(themeBean.getName(), themeApkUrl, getThemeApkDownloadPath(), fApk.getName(), true, DownloadTask.TYPE_APK);
        Intent downloadIntent = new Intent(context, DownloadService.class);
        downloadIntent.putExtra("download_task", downloadTask);
            
        // FLAG_UPDATE_CURRENT replaces the extras of any pending intent with the same request
        // code, so the newest download task wins.
        PendingIntent contentIntent = PendingIntent.getService(context, 54934, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = NotificationUtils.buildNotification(
                context, 
                R.drawable.ic_notification, 
                context.getString(R.string.theme_update_available), 
                context.getString(R.string.click_to_update),
                contentIntent,
                Notification.FLAG_AUTO_CANCEL, 
                null);
        
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(10000, notification);
    }
    
    /**
     * Names are kept in one comma-joined string with a leading comma. For example, "" becomes
     * ",pkgA" and then ",pkgA,pkgB". Saving a name that is already present leaves the string
     * unchanged.
     */
    public void savePaidTheme(Context context, ThemeBean themeBean) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String paidThemes = sp.getString("paid_themes", "");
        if (!paidThemes.contains(themeBean.packageName)) {
            sp.edit().putString("paid_themes", paidThemes + "," + themeBean.packageName).commit();
        }
    }
    
    /**
     * Splitting ",pkgA,pkgB" gives "", "pkgA" and "pkgB". The leading empty element never equals a
     * package name, so only exact names count as paid.
     */
    public boolean isPaidTheme(Context context, ThemeBean themeBean) {
        boolean isPaid = false;
        
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String paidThemes = sp.getString("paid_themes", "");
        
        String[] pkgNames = paidThemes.split("\\,");
        for (String pkgName : pkgNames) {
            if (themeBean.packageName.equals(pkgName)) {
                isPaid = true;
                break;
            }
        }
        
        return isPaid;
    }
    
    /**
     * Returns the single theme from the "querynewtheme" query for this build's channel. It returns
     * null on any network error, an empty reply, a status other than 200, or a missing JSON field.
     */
    public ThemeBean loadNewThemeBean(Context context) {
        String channel = getThemeChannel(context);
        String callback = null;
        
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("channel", channel));
        
            callback = DataInterfaceManager.getInstance(context).request("data/querynewtheme", params);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (callback != null && !callback.equals("")) {
            try {
                JSONObject jObj = new JSONObject(callback);
                int status = jObj.getInt("status");
                if (status == 200) { 
                    jObj = jObj.getJSONObject("data");
                    
                    int id = jObj.getInt("id");
                    String packageName = jObj.getString("package_name");
                    String cName = jObj.getString("cname");
                    String eName = jObj.getString("ename");
                    int versionCode = jObj.getInt("version_code");
                    int weight = jObj.getInt("weight");
                    int star = jObj.getInt("star");
                    int gold = jObj.getInt("coin");
                    int discount = jObj.getInt("discount");
                    int flag = jObj.getInt("flag");
                    String apkUrl = jObj.getString("apk_url");
                    String iconUrl = jObj.getString("icon_url");
                    String coverUrl = jObj.getString("cover_url");
                            
                    // The last constructor argument is always 0 for beans built from server data
                    // here.
                    ThemeBean themeBean = new ThemeBean(id, packageName, versionCode, cName, eName, iconUrl, apkUrl, coverUrl, weight, star, gold, discount, flag, 0);
                    System.out.println(">>. new themeBean=" + themeBean);
                    return themeBean;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Blocking HTTP GET, so it must not be called on the main thread. The package name comes from
     * the argument rather than the response, and the reply text "null" is treated like an empty
     * reply.
     */
    public ThemeBean loadThemesBeanFromBAE(Context context, String packageName) {
        ThemeBean themeBean = null;
        
        SyncHttpClient httpClient = new SyncHttpClient();
        RequestParams params = new RequestParams();
        String channel = getThemeChannel(context);
        params.put("channel", channel);
        params.put("package_name", packageName);
        
        String BAE_URL_RELEASE = "https://themes.example/data/querytheme";
        String callback = httpClient.get(BAE_URL_RELEASE, params);
        if (callback != null && !callback.trim().equals("") && !callback.trim().equals("null")) {
            try {
                JSONObject jObj = new JSONObject(callback);
                int status = jObj.getInt("status");
                if (status == 200) {
                    jObj = jObj.getJSONObject("data");
                    
                    int id = jObj.getInt("id");
                    String cName = jObj.getString("cname");
                    String eName = jObj.getString("ename");
                    int versionCode = jObj.getInt("version_code");
                    int weight = jObj.getInt("weight");
                    int star = jObj.getInt("star");
                    int gold = jObj.getInt("coin");
                    int discount = jObj.getInt("discount");
                    int flag = jObj.getInt("flag");
                    String apkUrl = jObj.getString("apk_url");
                    String iconUrl = jObj.getString("icon_url");
                    String coverUrl = jObj.getString("cover_url");
                            
                    themeBean = new ThemeBean(id, packageName, versionCode, cName, eName, iconUrl, apkUrl, coverUrl, weight, star, gold, discount, flag, 0);
                    return themeBean;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return themeBean;
    }
    
    /**
     * Returns null when there is no reply or the status is not 200. It returns an empty list when
     * the data array is empty. One malformed entry discards the whole list, because the JSON
     * exception resets the result to null.
     */
    public ArrayList<ThemeBean> loadThemesBeansFromBAE(Context context) {
        ArrayList<ThemeBean> themeBeans = null;
        
        SyncHttpClient httpClient = new SyncHttpClient();
        RequestParams params = new RequestParams();
        String channel = getThemeChannel(context);
        params.put("channel", channel);
        
        String BAE_URL_RELEASE = "https://themes.example/data/querythemes";
        String callback = httpClient.get(BAE_URL_RELEASE, params);
        if (callback != null && !callback.trim().equals("") && !callback.trim().equals("null")) {
            try {
                JSONObject jObj = new JSONObject(callback);
                int status = jObj.getInt("status");
                if (status == 200) {
                    themeBeans = new ArrayList<ThemeBean>();
                    
                    JSONArray jArray = jObj.getJSONArray("data");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);
                            
                            int id = jObj.getInt("id");
                            String packageName = jObj.getString("package_name");
                            String cName = jObj.getString("cname");
                            String eName = jObj.getString("ename");
                            int versionCode = jObj.getInt("version_code");
                            int weight = jObj.getInt("weight");
                            int star = jObj.getInt("star");
                            int gold = jObj.getInt("coin");
                            int discount = jObj.getInt("discount");
                            int flag = jObj.getInt("flag");
                            String apkUrl = jObj.getString("apk_url");
                            String iconUrl = jObj.getString("icon_url");
                            String coverUrl = jObj.getString("cover_url");
                                    
                            ThemeBean themeBean = new ThemeBean(id, packageName, versionCode, cName, eName, iconUrl, apkUrl, coverUrl, weight, star, gold, discount, flag, 0);
                            themeBeans.add(themeBean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                themeBeans = null;
            }
        }
        
        return themeBeans;
    }
    
    /**
     * Overwrites the single cache file that loadThemeBeansFromCache and isThemeUpdateAvailable
     * read. ThemeBean must be Serializable, or writeObject throws and the error is only logged.
     */
    public void saveThemebeansObject(Context context, ArrayList<ThemeBean> themeBeans) {
        String fileName = context.getDir("themebeans", Context.MODE_PRIVATE).getAbsolutePath() + "/themebeans-bae.obj";
        try (FileOutputStream fos = new FileOutputStream(fileName);
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(themeBeans);
            oos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when the file has never been written or cannot be read or deserialized. Callers
     * must check for null before iterating.
     */
    public ArrayList<ThemeBean> loadThemeBeansFromCache(Context context) {
        ArrayList<ThemeBean> themeBeans = null;
        
        String fileName = context.getDir("themebeans", Context.MODE_PRIVATE).getAbsolutePath() + "/themebeans-bae.obj";
        try (FileInputStream fis = new FileInputStream(fileName);
                ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Unchecked cast. The file only ever holds the list written by saveThemebeansObject.
            themeBeans = (ArrayList<ThemeBean>) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
        return themeBeans;
    }
    
    /**
     * The app's own package comes first as the built-in default theme. Any installed package whose
     * name contains the theme prefix is listed after it, in the order ApplicationUtils returns
     * them.
     */
    public ArrayList<PackageInfo> getInstalledThemes(Context context) {
        ArrayList<PackageInfo> installedThemes = new ArrayList<PackageInfo>();
        
        try {
            PackageInfo defaultPi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installedThemes.add(defaultPi);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        ArrayList<PackageInfo> packages = ApplicationUtils.getInstalledPackages(context);
        for (PackageInfo p : packages) {
            if (p.packageName.contains("com.renbera.keys.theme")) {
                installedThemes.add(p);
            }
        }
        
        return installedThemes;
    }
    
    /**
     * Stores names joined with a trailing "-". For example, two beans give "pkgA-pkgB-", and an
     * empty list stores "".
     */
    public void saveLoadedThemePackageNames(Context context, ArrayList<ThemeBean> themeBeans) {
        StringBuilder sb = new StringBuilder();
        for (ThemeBean themeBean : themeBeans) {
            sb.append(themeBean.packageName).append("-");
        }
        
        LogUtils.i("loaded_themes:" + sb.toString());
        
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString("loaded_theme_package_names", sb.toString()).commit();
    }
    
    /**
     * Stores the caller's string as it is, with no "-" formatting, under the same key as the list
     * overload.
     */
    public void saveLoadedThemePackageNames(Context context, String loadedThemePackagename) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString("loaded_theme_package_names", loadedThemePackagename).commit();
    }
    
    public String getLoadedThemeObjectPackageNames(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String strThemesPackageNameObjects = sp.getString("loaded_theme_package_names", "");
        return strThemesPackageNameObjects;
    }
    
    /**
     * Defaults to the app's own package, which initResource treats as "no external theme".
     */
    public String getThemePackageName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("theme_package_name", context.getPackageName());
    }
    
    /**
     * Persists with commit before reloading, so initResource reads the new value from preferences
     * rather than a stale one.
     */
    public void setThemePackageName(Context context, String themePackageName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString("theme_package_name", themePackageName).commit(); 
        initResource(context);
    }
    
    /**
     * Ends with "/", so callers append a bare file name.
     */
    public static String getThemeApkDownloadPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" 
                + "iphonetouch_theme" + "/";
    }
    
    /**
     * Expects the theme package to define a "toast_text_base" layout containing a TextView with id
     * android.R.id.text1. A missing layout or view throws, and the catch falls back to a plain
     * system toast.
     */
    public void showToastWithTheme(Context context, String notice, int duration) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(themeContext);
            View layout = layoutInflater.inflate(resources.getIdentifier("toast_text_base", "layout", themePackageName), null);
            TextView title = (TextView) layout.findViewById(android.R.id.text1);
            title.setText(notice);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            
            Toast.makeText(context, notice, duration).show();
        }
    }
    
    public Drawable getThemeDrawable(Context context, String imageName) {
        Drawable drawable= null;
        
        try {
            // getIdentifier returns 0 when the theme lacks the name, and getDrawable(0) then
            // throws Resources.NotFoundException. The catch turns that into a lookup in the app's
            // own resources.
            drawable = resources.getDrawable(resources.getIdentifier(imageName, "drawable", themePackageName));
        } catch (Exception e) {
            Resources appResources = context.getResources();
            drawable = appResources.getDrawable(appResources.getIdentifier(imageName, "drawable", context.getPackageName()));
        }
        
        return drawable;
    }
    
    public ColorStateList getColorStateList(Context context, String colorName) {
        ColorStateList colorStateList = null;
        
        try {
            // Same fallback as getThemeDrawable: a name missing from the theme is resolved from
            // the app's resources instead.
            colorStateList = resources.getColorStateList(resources.getIdentifier(colorName, "color", themePackageName));
        } catch (Exception e) {
            Resources appResources = context.getResources();
            colorStateList = appResources.getColorStateList(appResources.getIdentifier(colorName, "color", context.getPackageName()));
        }
        
        return colorStateList;
    }
    
    public int getColor(Context context, String colorName) {
        int color = 0;
        
        try {
            // A missing theme colour falls back to the app's colour. If the app lacks it too, the
            // exception from the catch block propagates to the caller.
            color = resources.getColor(resources.getIdentifier(colorName, "color", themePackageName));
        } catch (Exception e) {
            Resources appResources = context.getResources();
            color = appResources.getColor(appResources.getIdentifier(colorName, "color", context.getPackageName()));
        }
        
        return color;
    }
    
    /**
     * Reads the THEME_CHANNEL meta-data of this app. It uses "gp" when there is no meta-data
     * bundle or the value is null or empty, so server queries always get a channel.
     */
    public String getThemeChannel(Context context) {
        String themeChannel = "gp"; 
        
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                themeChannel = metaData.getString("THEME_CHANNEL");
                if (StringUtils.isNull(themeChannel)) {
                    themeChannel = "gp";  
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return themeChannel;
    }
    
    /**
     * The icon is looked up by name in the theme package, and the notification is posted through
     * themeContext. notificationFlag replaces all flags rather than adding to them.
     */
    public void showThemeNotification(int notificationId, String iconId, String tickerText, String contentText, PendingIntent contentIntent, int notificationFlag, Uri soundUri) {
        int iconResId = resources.getIdentifier(iconId, "drawable", themePackageName);
        Notification notification = new Notification(iconResId, tickerText, System.currentTimeMillis());
        if (soundUri != null) {
            notification.sound = soundUri;
        }
        
        notification.flags = notificationFlag;
        
        notification.setLatestEventInfo(themeContext, tickerText, contentText, contentIntent);
        notification.contentIntent = contentIntent;
        
        NotificationManager notifyMgr = (NotificationManager) themeContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(notificationId, notification);
    }
    
    
    /**
     * These static helpers route through the singleton, so they apply the current theme with the
     * same fallback to the app's resources.
     */
    public static void setTextColor(Context context, TextView textView, String colorName) {
        textView.setTextColor(getInstance(context).getColor(context, colorName));
    }
    
    public static void setBackgroundDrawable(Context context, View view, String drawableName) {
        view.setBackgroundDrawable(getInstance(context).getThemeDrawable(context, drawableName));
    }
    
    public static void setImageDrawable(Context context, ImageView imageView, String drawableName) {
        imageView.setImageDrawable(getInstance(context).getThemeDrawable(context, drawableName));
    }
}
