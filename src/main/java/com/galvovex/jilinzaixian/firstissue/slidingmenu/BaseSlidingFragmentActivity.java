package com.galvovex.jilinzaixian.firstissue.slidingmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;

/**
 * 带侧滑菜单的Activity
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {
	protected HomeSideShowView slidingMenu;
	protected ReaderApplication readApp;
	protected SharedPreferences readerMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readApp = (ReaderApplication) getApplication();
		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
	}

	public HomeSideShowView getSlidingMenu() {
		return slidingMenu;
	}
}
