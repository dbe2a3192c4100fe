package com.galvovex.jilinzaixian.multistyle;

/**
 * 客户端样式：model 0 侧滑首页，1 SideShowActivity
 */
public class GlobalLabel {
	private static int model = 0;

	public static void SetModel(String value) {
		model = Integer.parseInt(value.trim());
	}

	public static int GetSplashNextActivity() {
		return model;
	}
}
