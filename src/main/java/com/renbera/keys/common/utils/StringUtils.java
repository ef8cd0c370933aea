/*
 * Trims before measuring, so "  " also counts as null.
 */
package com.renbera.keys.common.utils;

public class StringUtils {

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}
