/*
 * Question-list adapter: each row shows title, category, relative time and the asker's nickName,
 * with the first topListIndex titles drawn in the highlight color. A tap first closes an open side
 * menu; otherwise it opens AppraisalAndAskAnswerContent with the row's map as the thisMap extra
 * plus parent and column IDs.
 */
package com.galvovex.jilinzaixian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jilinzaixian.common.DateUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问政栏目的问题列表：标题、分类、时间、提问人；点击打开问题和回答
 */
public class MshdAdapter2 extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> dataList;
	private int parentId;
	private String parentName;
	private int topNum;
	private int topListIndex;	//前topListIndex条为头条
	private int columnId;
	private HomeSideShowView myMoveView;

	public MshdAdapter2(Activity activity, ArrayList<HashMap<String, String>> dataList, int parentId, String parentName,
			int topNum, int columnId, String columnType) {
		this.activity = activity;
		this.dataList = dataList;
		this.parentId = parentId;
		this.parentName = parentName;
		this.topNum = topNum;
		this.columnId = columnId;
		// Computed here from the initial list size; setData does not update it, so call
		// InitTopListIndex after replacing the data.
		InitTopListIndex();
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	public void InitTopListIndex() {
		// Capped by the row count: topNum 3 with 2 rows gives 2, and a null list gives 0.
		topListIndex = Math.min(topNum, getCount());
	}

	@Override
	public int getCount() {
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
		if (conView == null) {
			conView = View.inflate(activity, R.layout.screens_mshd_item, null);
		}
		final HashMap<String, String> thisMap = dataList.get(position);
		TextView title = (TextView) conView.findViewById(R.id.mshd_item_title);
		title.setText(MapUtils.getString(thisMap, "title"));
		// Rows before topListIndex use title_bg and all others text_dark; the color is set on
		// every bind so recycled views do not keep a highlight.
		title.setTextColor(activity.getResources().getColor(position < topListIndex ? R.color.title_bg : R.color.text_dark));
		((TextView) conView.findViewById(R.id.mshd_item_category)).setText(MapUtils.getString(thisMap, "category"));
		((TextView) conView.findViewById(R.id.mshd_item_time)).setText(DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime")));
		String ext = MapUtils.getString(thisMap, "extproperty");
		// nickName is read from the extproperty JSON; a blank extproperty or an absent key shows
		// an empty name.
		String nickName = StringUtils.isBlank(ext) ? null : JsonUtils.json2Map(ext).get("nickName");
		((TextView) conView.findViewById(R.id.mshd_item_name)).setText(nickName == null ? "" : nickName);
		// A fresh listener per bind captures this row's map, so a recycled view opens the row it
		// now shows.
		conView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealContentItemClick(thisMap);
			}
		});
		return conView;
	}

	private void dealContentItemClick(HashMap<String, String> thisMap) {
		// 侧边菜单打开时,点击先收回到主界面
		if (myMoveView != null && (myMoveView.getNowState() == 1 || myMoveView.getNowState() == 2)) {
			myMoveView.moveToMain(true);
			return;
		}
		Intent intent = new Intent(activity, AppraisalAndAskAnswerContent.class);
		Bundle bundle = new Bundle();
		// The whole row map is passed serialized; the question page reads title, attAbstract and
		// fileId from it.
		bundle.putSerializable("thisMap", thisMap);
		bundle.putInt("theParentColumnId", parentId);
		bundle.putString("theParentColumnName", parentName);
		bundle.putInt("columnId", columnId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
