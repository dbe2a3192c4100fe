package com.galvovex.jilinzaixian.firstissue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.view.TabBarView;

/**
 * 首页主界面：标题栏、栏目tab和内容区，各页面通过静态变量操作标题栏
 */
public class HomeMainView extends LinearLayout {
	public static View titleView;
	public static View photo;
	public static View slideLeftImageView;
	public static TabBarView tabBarView;
	// 标题栏上的加载进度
	public static View progressView;

	public HomeMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = findViewById(R.id.home_title);
		photo = findViewById(R.id.home_photo);
		slideLeftImageView = findViewById(R.id.home_slide_left);
		tabBarView = (TabBarView) findViewById(R.id.home_tabbar);
		progressView = findViewById(R.id.home_progress);
	}
}
