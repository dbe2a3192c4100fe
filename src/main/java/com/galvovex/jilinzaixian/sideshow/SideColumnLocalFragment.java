package com.galvovex.jilinzaixian.sideshow;

/**
 * 本地服务栏目（类型205），按新闻列表显示
 */
public class SideColumnLocalFragment extends SideNewsCurrentColumnFragment {
}
