/*
 * Reads the splash pages from the saved start-up config and turns their JSON text into SplashPage
 * objects with Gson.
 */
package com.galvovex.jilinzaixian.common;

import android.content.Context;

import com.galvovex.jilinzaixian.bean.SplashPage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SplashUtils {
	/**
	 * 保存的启动配置中的广告页
	 */
	public static ArrayList<SplashPage> getSplashPages(Context context, String storePlace) {
		String pages = ReaderHelper.getAppConfigValue(context, storePlace, "splashPages");
		ArrayList<SplashPage> list = pages == null ? null
				: new Gson().<ArrayList<SplashPage>>fromJson(pages, new TypeToken<ArrayList<SplashPage>>() {
				}.getType());
		// No saved config, no splashPages key or a JSON null each give an empty list instead of
		// null.
		return list == null ? new ArrayList<SplashPage>() : list;
	}
}
