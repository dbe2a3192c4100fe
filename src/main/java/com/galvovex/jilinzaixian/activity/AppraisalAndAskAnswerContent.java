/*
 * Question page built on the article view: title and abstract come from the serialized thisMap
 * extra, and the answer article loads by its fileId.
 */
package com.galvovex.jilinzaixian.activity;

import android.os.Bundle;
import android.view.View;

import com.galvovex.jilinzaixian.common.MapUtils;

import java.util.HashMap;

/**
 * 问题详情：问题的标题和内容，下面是回答(thisMap中fileId的稿件，按正文页显示)
 */
public class AppraisalAndAskAnswerContent extends NewsContentViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate already calls getNewsId, so the override below picks the answer article;
		// the title set here is replaced by the article title once it loads.
		super.onCreate(savedInstanceState);
		titleView.setText(MapUtils.getString(thisMap(), "title"));
		questionView.setText(MapUtils.getString(thisMap(), "attAbstract"));
		questionView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, String> thisMap() {
		return (HashMap<String, String>) getIntent().getSerializableExtra("thisMap");
	}

	@Override
	protected int getNewsId() {
		return MapUtils.getInteger(thisMap(), "fileId");
	}
}
