package com.galvovex.jilinzaixian.util;

import com.galvovex.jilinzaixian.common.HttpUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class YxyUtils {
	public static String getData(String url) {
		return new HttpUtils().doRequestGet2(url);
	}

	public static <T> List<T> jsonToList(String json, Type type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
