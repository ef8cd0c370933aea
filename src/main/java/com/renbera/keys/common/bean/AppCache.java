/*
 * Pairs an installed application's info with a cache size, held in public fields.
 */
package com.renbera.keys.common.bean;

import android.content.pm.ApplicationInfo;

public class AppCache {

    public ApplicationInfo applicationInfo;
    public long cacheSize;
}
