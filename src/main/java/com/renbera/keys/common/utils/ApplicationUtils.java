/*
 * Builds system intents that target one package through a "package:" URI. It also returns package
 * manager query results as new ArrayLists the caller may change.
 */
package com.renbera.keys.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages and the system screens for one package.
 */
public class ApplicationUtils {

	public static Intent getDeletePackageIntent(String packageName) {
		return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
	}

	public static ArrayList<PackageInfo> getInstalledPackages(Context context) {
		// With flags 0, only basic package info is filled in.
		return new ArrayList<PackageInfo>(context.getPackageManager().getInstalledPackages(0));
	}

	/**
	 * Activities with MAIN and LAUNCHER, as the home screen shows them.
	 */
	public static List<ResolveInfo> getLaunchableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return new ArrayList<ResolveInfo>(context.getPackageManager().queryIntentActivities(intent, 0));
	}

	public static Intent getApplicationSettingIntent(String packageName) {
		// Opens the system app-info page for the package; getDeletePackageIntent uses the same URI
		// form with ACTION_DELETE.
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
	}
}
