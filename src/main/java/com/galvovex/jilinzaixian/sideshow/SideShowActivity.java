package com.galvovex.jilinzaixian.sideshow;

import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;

/**
 * 侧滑样式的首页（model为1时）
 */
public class SideShowActivity extends HomeSideShowActivity {
}
