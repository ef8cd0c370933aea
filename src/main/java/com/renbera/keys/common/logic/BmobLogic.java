/*
 * Reads and writes rows on a Bmob backend through BmobQuery and BmobObject: it looks up values by
 * key, lists published apps and uploads feedback. One lazily created instance is shared through
 * getInstance, and the private Storage interface fixes every table and column name used here.
 * getApps and getApp turn each matched row into an App through fillApp. getValue and saveFeedback
 * catch backend errors themselves and only print them, while the two app queries pass
 * BmobException on to the caller. find() hands its rows straight back, so each method waits for
 * the backend before returning.
 */
package com.renbera.keys.common.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.renbera.keys.common.bean.App;
import com.renbera.keys.common.bean.AppSetting;
import com.renbera.keys.common.utils.LogUtils;
import com.renbera.keys.common.utils.StringUtils;

import java.util.ArrayList;

import org.data.BmobException;
import org.data.BmobFile;
import org.data.BmobObject;
import org.data.BmobQuery;

public class BmobLogic {

    /**
     * Backend table and column names. The columns form one shared set, so a constant such as
     * PACKAGE_NAME serves both the feedback table and the app table.
     */
    private interface Storage {

        public interface Column {

            public static final String KEY = "key";
            public static final String VALUE = "value";
            public static final String PUBLISH = "publish";
            public static final String FLAG = "flag";
            public static final String MESSAGE = "message";
            public static final String CHANNEL = "channel";
            // for t_feedback
            public static final String FEEDBACK = "feedback";
            public static final String EMAIL = "email";
            public static final String APP_NAME = "app_name";
            public static final String PACKAGE_NAME = "package_name";
            public static final String DEVICE = "device";
            public static final String SYSTEM_VERSION = "system_version";
            public static final String VERSION_CODE = "version_code";
            public static final String VERSION_NAME = "version_name";
            public static final String IMEI = "imei";
            // for t_app2
            public static final String CATEGORY = "category";
            public static final String NAME = "name";
            public static final String DESCRIPTION = "description";
            public static final String STATUS = "status";
            public static final String ICON = "icon";
            public static final String APK = "apk";
            public static final String WEIGHT = "weight";

        }

        public static final String TABLE_KEY_VALUE = "t_key_value";
        public static final String TABLE_FEEDBACK = "t_feedback";
        public static final String TABLE_APPS = "t_app2";
        public static final String TABLE_APP_SETTING = "t_app_setting";
    }

    private AppSetting appSetting;

    /**
     * Public and lazily assigned; getInstance creates it only while it is still null, so every
     * caller of getInstance gets the same object.
     */
    public static BmobLogic instance;

    public static BmobLogic getInstance() {

        if (instance == null) {
            instance = new BmobLogic();
        }
        return instance;

    }

    /**
     * Private, so instances come only from getInstance.
     */
    private BmobLogic() {

    }

    /**
     * Returns the value column of the first t_key_value row whose key equals the argument. It
     * returns null when the list is null or empty or when the query throws; a BmobException is
     * printed, not rethrown.
     */
    public String getValue(String key) {

        String result = null;

        final BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_KEY_VALUE);
        bmobQuery.whereEqualTo(Storage.Column.KEY, key);
        try {
            final ArrayList<BmobObject> list = bmobQuery.find();
            if (list != null && list.size() > 0) {
                final BmobObject bmobObject = list.get(0);
                result = bmobObject.getString(Storage.Column.VALUE);
            }
        } catch (BmobException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Lists the published apps of one category, highest weight first. The category column is
     * matched as text, so category 3 is queried as "3", while publish is matched as the integer 1.
     * Query errors reach the caller as BmobException.
     */
    public ArrayList<App> getApps(int category) throws BmobException {

        ArrayList<App> result = new ArrayList<App>();

        BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
        bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
        bmobQuery.whereEqualTo(Storage.Column.CATEGORY, String.valueOf(category));
        bmobQuery.orderByDescending(Storage.Column.WEIGHT);

        ArrayList<BmobObject> bmobObjects = bmobQuery.find();

        LogUtils.i("getApps bmobObjects=" + bmobObjects.size());

        for (BmobObject bmobObject : bmobObjects) {

            App app = fillApp(bmobObject);
            result.add(app);

        }

        return result;

    }

    /**
     * Returns the first published app row for the package, mapped by fillApp, or null when no row
     * matches. A BmobException from the query reaches the caller.
     */
    public App getApp(String packageName) throws BmobException {

        App result = null;

        BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
        bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
        bmobQuery.whereEqualTo(Storage.Column.PACKAGE_NAME, packageName);

        ArrayList<BmobObject> bmobObjects = bmobQuery.find();

        // Only the first match is used
        for (BmobObject bmobObject : bmobObjects) {

            App app = fillApp(bmobObject);
            result = app;
            break;

        }

        return result;

    }

    /**
     * Copies one app row's columns into a new App. The apk and icon URLs come from the row's file
     * columns, and each stays null when reading its file throws BmobException. The two file reads
     * have separate try blocks, so a failure on one still lets the other be read.
     */
    private App fillApp(BmobObject bmobObject) {

        String objectId = bmobObject.getObjectId();
        String packageName = bmobObject.getString(Storage.Column.PACKAGE_NAME);
        String name = bmobObject.getString(Storage.Column.NAME);
        String versionName = bmobObject.getString(Storage.Column.VERSION_NAME);
        int publish = bmobObject.getInt(Storage.Column.PUBLISH);
        int versionCode = bmobObject.getInt(Storage.Column.VERSION_CODE);
        String category = bmobObject.getString(Storage.Column.CATEGORY);
        String desc = bmobObject.getString(Storage.Column.DESCRIPTION);
        int status = bmobObject.getInt(Storage.Column.STATUS);
        int weight = bmobObject.getInt(Storage.Column.WEIGHT);

        String apkUrl = null;
        try {
            BmobFile bmobFile = bmobObject.getBmobFile(Storage.Column.APK);
            apkUrl = bmobFile.getFileNameUrl();
        } catch (BmobException e1) {
            e1.printStackTrace();
        }

        String iconUrl = null;
        try {
            BmobFile bmobFile = bmobObject.getBmobFile(Storage.Column.ICON);
            iconUrl = bmobFile.getFileNameUrl();
        } catch (BmobException e1) {
            e1.printStackTrace();
        }

        // The constructor takes versionCode before versionName and iconUrl before apkUrl; keep
        // this order if fields are added.
        App app = new App(objectId, packageName, name, versionCode, versionName, publish, category,
                status, weight, iconUrl, apkUrl, desc);

        return app;

    }

    /**
     * Uploads one feedback row holding the message, the contact email and details about this app
     * and device: the label, package, a channel value from manifest meta-data, the model, OS
     * release, version code and name, and the device id. Errors from save() are caught and printed
     * here, so the caller is not told when saving fails.
     */
    public void saveFeedback(Context context, String feedback, String email) throws BmobException {

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Re-reads the app info with GET_META_DATA so the metaData bundle used below is filled in.
        // If the lookup throws NameNotFoundException, the context's own info is kept.
        try {
            applicationInfo = packageManager
                    .getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String applicationPackage = applicationInfo.packageName;
        String applicationName = applicationInfo.loadLabel(packageManager).toString();
        // Defaults that stay when a lookup below does not replace them; versionCode stays 0 and
        // versionName stays empty if the package info cannot be read.
        String channel = "";
        String device = "";
        String systemVersion = "";
        int versionCode = 0;
        String versionName = "";

        Bundle metaData = applicationInfo.metaData;
        // The channel is read from the manifest meta-data under a fixed key.
        channel = metaData.getString("flvjmhupgewtaqujyioit_nhxhsm");
        device = Build.MODEL;
        systemVersion = Build.VERSION.RELEASE;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationPackage, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        BmobObject bmobObject = new BmobObject(Storage.TABLE_FEEDBACK);
        // A null email is stored as an empty string, so the column is always written.
        if (email == null) {
            email = "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // When StringUtils.isNull reports the device id as missing, the fixed text "unknow" is
        // stored instead.
        String imei = telephonyManager.getDeviceId();
        if (StringUtils.isNull(imei)) {
            imei = "unknow";
        }

        bmobObject.put(Storage.Column.FEEDBACK, feedback);
        bmobObject.put(Storage.Column.EMAIL, email);
        bmobObject.put(Storage.Column.APP_NAME, applicationName);
        bmobObject.put(Storage.Column.PACKAGE_NAME, applicationPackage);
        bmobObject.put(Storage.Column.CHANNEL, channel);
        bmobObject.put(Storage.Column.DEVICE, device);
        bmobObject.put(Storage.Column.SYSTEM_VERSION, systemVersion);
        bmobObject.put(Storage.Column.VERSION_CODE, versionCode);
        bmobObject.put(Storage.Column.VERSION_NAME, versionName);
        bmobObject.put(Storage.Column.IMEI, imei);

        try {
            bmobObject.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
