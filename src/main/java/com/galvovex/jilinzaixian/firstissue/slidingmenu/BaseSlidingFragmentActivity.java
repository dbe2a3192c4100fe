package com.galvovex.jilinzaixian.firstissue.slidingmenu;

import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;

/**
 * 带侧滑菜单的Activity
 */
public class BaseSlidingFragmentActivity extends BaseActivity {
	protected HomeSideShowView slidingMenu;

	public HomeSideShowView getSlidingMenu() {
		return slidingMenu;
	}
}
