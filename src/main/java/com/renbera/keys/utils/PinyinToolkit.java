/*
 * Turns Chinese characters into plain ASCII pinyin through ICU, for searching app names.
 */
package com.renbera.keys.utils;

import android.icu.text.Transliterator;

/**
 * Chinese characters to toneless pinyin with no spaces, through the platform's ICU; other text
 * passes unchanged.
 */
public class PinyinToolkit {

	public static String cn2Pinyin(String text) {
		// Han-Latin yields toned syllables separated by spaces, Latin-ASCII strips the marks, and
		// replace joins the syllables. For example, "微信" becomes "weixin".
		return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text).replace(" ", "");
	}
}
