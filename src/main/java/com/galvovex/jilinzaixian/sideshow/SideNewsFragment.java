package com.galvovex.jilinzaixian.sideshow;

/**
 * 是否在新闻页的标志
 */
public class SideNewsFragment {
	public static boolean isNewsView;
}
