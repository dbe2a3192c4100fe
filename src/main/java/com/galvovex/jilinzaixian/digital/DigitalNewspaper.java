package com.galvovex.jilinzaixian.digital;

import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;

/**
 * 数字报（coverFlow配置为yes时进入），使用首页的界面
 */
public class DigitalNewspaper extends HomeSideShowActivity {
}
