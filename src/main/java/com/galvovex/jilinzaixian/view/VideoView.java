package com.galvovex.jilinzaixian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 启动页广告用的视频视图
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
