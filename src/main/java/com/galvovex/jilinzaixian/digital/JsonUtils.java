package com.galvovex.jilinzaixian.digital;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
	public static Map<String, String> json2Map(String json) {
		return toHashMap(json);
	}

	/**
	 * JSON对象转为键值表，值一律为文本（对象和数组为其JSON文本），不是JSON对象时返回null
	 */
	public static HashMap<String, String> toHashMap(String json) {
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			HashMap<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				JsonElement value = entry.getValue();
				map.put(entry.getKey(), value.isJsonNull() ? null
						: value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}
}
