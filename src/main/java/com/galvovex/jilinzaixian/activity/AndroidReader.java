/*
 * Shows or hides the home page's title-bar progress indicator and optionally replaces the title,
 * acting only while the home screen exists.
 */
package com.galvovex.jilinzaixian.activity;

import android.view.View;
import android.widget.TextView;

import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.mobile.common.StringUtils;

/**
 * 首页标题栏上的加载进度
 */
public class AndroidReader {

	public static void progressBarDisplay(boolean show, String title) {
		// 首页不在时不处理
		if (HomeSideShowActivity.isDestory || HomeMainView.progressView == null) {
			return;
		}
		HomeMainView.progressView.setVisibility(show ? View.VISIBLE : View.GONE);
		// A null or blank title leaves the current title unchanged, so callers can toggle progress
		// alone.
		if (!StringUtils.isBlank(title)) {
			((TextView) HomeMainView.titleView).setText(title);
		}
	}
}
