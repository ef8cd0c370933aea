/*
 * Hands out the Universal Image Loader singleton, initialising it with defaults the first time,
 * and supplies default display options.
 */
package com.renbera.keys.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The shared image loader, set up on first use.
 */
public class ImageLoaderFactory {

	public static ImageLoader getInstance(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialisation runs only once. The application context is passed so the loader does not
		// hold an activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	public static DisplayImageOptions getDefaultDisplayImageOptions() {
		// Loaded images are cached both in memory and on disc.
		return new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}
}
