/*
 * Image-column adapter that passes every argument to ImageAdapter and adds no behaviour, so rows
 * render exactly as there.
 */
package com.galvovex.jilinzaixian.adapter;

import android.app.Activity;
import android.content.Context;

import com.galvovex.jilinzaixian.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 202类型图片栏目的适配器
 */
public class GJDWImageAdapter extends ImageAdapter {

	public GJDWImageAdapter(Activity activity, Context context, ArrayList<HashMap<String, String>> dataList,
			ListViewOfNews listView, int parentId) {
		super(activity, context, dataList, listView, parentId);
	}
}
