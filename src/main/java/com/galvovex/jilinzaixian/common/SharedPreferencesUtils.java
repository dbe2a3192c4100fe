/*
 * Writes a map into SharedPreferences, choosing the put method by each value's type, in one
 * commit.
 */
package com.galvovex.jilinzaixian.common;

import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtils {
	/**
	 * 按值的类型保存一组键值
	 */
	public static void sharedPreferencesSave(SharedPreferences sp, Map<String, Object> map) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else {
				// Every other type, such as Long or Float, is stored as its text, and a null value
				// as the string "null".
				editor.putString(entry.getKey(), String.valueOf(value));
			}
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
