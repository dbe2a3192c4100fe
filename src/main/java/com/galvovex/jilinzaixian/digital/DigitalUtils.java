package com.galvovex.jilinzaixian.digital;

import android.content.Context;

import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.ReaderHelper;

import java.util.ArrayList;

public class DigitalUtils {

	// 数字报栏目：给定父栏目下的子栏目
	public static ArrayList<Column> getNewCoverFlowColumns(Context context, int siteId, int parentId) {
		return ReaderHelper.getServiceColumns(context, siteId, parentId);
	}
}
