/*
 * List adapter over article maps: each row shows the title and the image from imageUrl, with
 * missing and relative addresses handled by NewsAdapter.showImage. setData only swaps the list
 * reference; the view refreshes after notifyDataSetChanged.
 */
package com.galvovex.jilinzaixian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片栏目列表的适配器：大图加标题，点击由栏目页处理
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> dataList;
	private ReaderApplication readApp;

	public ImageAdapter(Activity activity, Context context, ArrayList<HashMap<String, String>> dataList,
			ListViewOfNews listView, int parentId) {
		this.mContext = context;
		this.dataList = dataList;
		// The application object supplies pubServer for relative image URLs.
		this.readApp = (ReaderApplication) activity.getApplication();
	}

	public void setData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// Recycled rows are rebound fully below, so no text or image from an earlier row survives.
		if (conView == null) {
			conView = View.inflate(mContext, R.layout.screens_image_item, null);
		}
		HashMap<String, String> thisMap = dataList.get(position);
		((TextView) conView.findViewById(R.id.image_item_title)).setText(MapUtils.getString(thisMap, "title"));
		NewsAdapter.showImage(readApp, (ImageView) conView.findViewById(R.id.image_item_image), MapUtils.getString(thisMap, "imageUrl"));
		return conView;
	}
}
