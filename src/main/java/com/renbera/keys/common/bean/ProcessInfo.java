/*
 * Bundles a running process record from ActivityManager with its application info and a
 * used-memory figure, all in public fields.
 */
package com.renbera.keys.common.bean;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

public class ProcessInfo {

    public ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
    public ApplicationInfo applicationInfo;
    public int usedMemory;
}
