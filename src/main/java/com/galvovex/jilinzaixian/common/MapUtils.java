/*
 * Null-tolerant readers for loosely typed maps.
 */
package com.galvovex.jilinzaixian.common;

import java.util.Map;

public class MapUtils {
	public static String getString(Map map, String key) {
		if (map == null || map.get(key) == null) {
			return null;
		}
		// Any value type becomes text, e.g. Integer 5 becomes "5".
		return String.valueOf(map.get(key));
	}

	/**
	 * 没有或不是数字时为0
	 */
	public static int getInteger(Map map, String key) {
		try {
			return Integer.parseInt(getString(map, key).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
