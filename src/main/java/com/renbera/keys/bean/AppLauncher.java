package com.renbera.keys.bean;

import android.content.pm.ResolveInfo;

/**
 * Holds one launchable app entry: its resolved activity, label, search keyword and hidden flag.
 */
public class AppLauncher {

	public ResolveInfo resolveInfo;
	public String searchKeywrod;
	public String label;
	public boolean isHided;

}
