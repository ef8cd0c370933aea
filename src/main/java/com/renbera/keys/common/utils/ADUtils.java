/*
 * Reads one meta-data string from the app's own manifest entry. It returns an empty string when
 * the package lookup fails, or when the meta-data block or the key is missing.
 */
package com.renbera.keys.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Distribution channel, read from the manifest's meta-data under the key BmobLogic reads.
 */
public class ADUtils {

	private static final String CHANNEL_KEY = "flvjmhupgewtaqujyioit_nhxhsm";

	public static String getChannel(Context context) {
		String channel = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				channel = metaData.getString(CHANNEL_KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel == null ? "" : channel;
	}

	/**
	 * Returns the same value as getChannel, under another name.
	 */
	public static String getUmengChannel(Context context) {
		return getChannel(context);
	}
}
