/*
 * Reuses the photo question adapter unchanged: the constructor hands every argument straight to
 * QuestionPhotoAdapter, so all list behaviour comes from that class.
 */
package com.galvovex.jilinzaixian.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 208类型问答栏目的适配器，头图用默认图
 */
public class QuestionAdapter extends QuestionPhotoAdapter {

	public QuestionAdapter(Activity context, Fragment fragment, ArrayList<HashMap<String, String>> dataLists, int columnId,
			HomeSideShowView myMoveView, int thisParentColumnId, String thisParentColumnName) {
		super(context, fragment, dataLists, columnId, myMoveView, thisParentColumnId, thisParentColumnName);
	}
}
