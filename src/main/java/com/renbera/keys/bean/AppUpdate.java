/*
 * Carries one app-update notice: the current package and a new package name, the offered version,
 * how the update is delivered, whether to notify, and the text to show. The constructor stores
 * each argument as given.
 */
package com.renbera.keys.bean;

/**
 * 
 * APP升级信息
 *
 */
public class AppUpdate {

	/**
	 * Values for action; no constant is declared for 2.
	 */
	public static final int ACTION_TO_GOOGLE_PLAY = 1;
	public static final int ACTION_DOWNLOAD_APK_FROM_APK_URL = 3;
	public static final int ACTION_TO_WEB = 4;

	public String packageName;
	public String newPackageName;
	public int versionCode;
	public String versionName;
	public int action;
	public String channel;
	public boolean notify;
	public String title;
	public String desc;
	public String apkUrl;
	public String data;

	public AppUpdate(String packageName, String newPackageName,
			int versionCode, String versionName, int action, String channel,
			boolean notify, String title, String desc, String apkUrl,
			String data) {
		super();
		this.packageName = packageName;
		this.newPackageName = newPackageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.action = action;
		this.channel = channel;
		this.notify = notify;
		this.title = title;
		this.desc = desc;
		this.apkUrl = apkUrl;
		this.data = data;
	}

}
