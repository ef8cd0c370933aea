/*
 * Converts traditional to simplified Chinese with the ICU transliterator.
 */
package com.renbera.keys.utils;

import android.icu.text.Transliterator;

/**
 * Traditional to simplified Chinese, through the platform's ICU.
 */
public class FontConversion {

	public static String complToSimple(String text) {
		// The transliterator is looked up on every call. android.icu requires API 24 or later.
		return Transliterator.getInstance("Hant-Hans").transliterate(text);
	}
}
