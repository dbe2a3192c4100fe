/*
 * Treats null, empty and whitespace-only strings alike as blank.
 */
package com.galvovex.mobile.common;

public class StringUtils {
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
