/*
 * Process-wide static store of article lists keyed per column, plus a single shared current
 * counter.
 */
package com.galvovex.jilinzaixian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各栏目当前显示的稿件列表（按栏目ID保存）及当前计数
 */
public class DataAdapterFactory {
	/**
	 * Keys are Objects: int IDs are boxed as Integer and poly-home keys are Strings, so column 5
	 * and "5" are separate entries.
	 */
	private static HashMap<Object, ArrayList<HashMap<String, String>>> dataLists = new HashMap<Object, ArrayList<HashMap<String, String>>>();
	private static int currentCounter;

	public static void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int columnId) {
		dataLists.put(columnId, dataList);
	}

	public static ArrayList<HashMap<String, String>> getDataList(Context context, int columnId) {
		ArrayList<HashMap<String, String>> list = dataLists.get(columnId);
		// A miss creates and stores an empty list, so later callers get that same instance and see
		// each other's additions.
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
			dataLists.put(columnId, list);
		}
		return list;
	}

	public static void setPolyHomeDataList(Context context, ArrayList<HashMap<String, String>> dataList, String key) {
		dataLists.put(key, dataList);
	}

	public static void setCurrentCounter(Context context, int counter) {
		currentCounter = counter;
	}

	public static int getCurrentCounter(Context context) {
		return currentCounter;
	}
}
