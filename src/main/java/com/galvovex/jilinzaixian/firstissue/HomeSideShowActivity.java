package com.galvovex.jilinzaixian.firstissue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.PListTypeXmlParser;
import com.galvovex.jilinzaixian.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.jilinzaixian.sideshow.SideMshdFragment;
import com.galvovex.jilinzaixian.sideshow.SideNewsMorePageFragment;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

/**
 * 首页：左侧菜单是一级栏目，选中的栏目按其页面类型显示在主界面
 */
public class HomeSideShowActivity extends BaseSlidingFragmentActivity {
	// 启动页广告的链接，带isTuiS启动时打开
	public static String tuiSURL;
	public static boolean isDestory;
	public static boolean isMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的Fragment，页面总是按栏目重新建立
		super.onCreate(null);
		setContentView(R.layout.home_side_show);
		isDestory = false;
		slidingMenu = (HomeSideShowView) findViewById(R.id.home_side_view);
		readApp.currentCounter = getIntent().getIntExtra("currentCounter", readApp.currentCounter);

		HomeMainView.slideLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slidingMenu.getNowState() == 0) {
					slidingMenu.openMenu();
				} else {
					slidingMenu.moveToMain(true);
				}
			}
		});

		final ArrayList<Column> columns = readApp.columns;
		ArrayList<String> names = new ArrayList<String>();
		for (Column column : columns) {
			names.add(column.getColumnName());
		}
		ListView menuList = (ListView) findViewById(R.id.home_menu_list);
		menuList.setAdapter(new ArrayAdapter<String>(this, R.layout.home_menu_item, names));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				slidingMenu.moveToMain(true);
				showColumn(columns.get(position));
			}
		});
		if (columns.size() > 0) {
			showColumn(columns.get(0));
		}

		if (getIntent().getBooleanExtra("isTuiS", false) && !StringUtils.isBlank(tuiSURL)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tuiSURL)));
		}
	}

	/**
	 * 按栏目的页面类型显示对应的Fragment
	 */
	private void showColumn(Column column) {
		int columnId = column.getColumnID();
		String type = PListTypeXmlParser.GetValueById(columnId + "", "ColumnType", this, readApp.map_map_Id_Url);
		Fragment fragment;
		if ("NewsPage".equals(type)) {
			fragment = new SideNewsMorePageFragment();
		} else if ("AskAnswerPage".equals(type)) {
			fragment = new SideMshdFragment();
		} else if ("MyQuizPage".equals(type)) {
			fragment = new MyQuizFragment();
		} else {
			return;
		}
		readApp.thisAttName = column.getColumnName();
		((TextView) HomeMainView.titleView).setText(column.getColumnName());
		HomeMainView.tabBarView.clearTabBarView();
		HomeMainView.tabBarView.setVisibility(View.GONE);
		readerMsg.edit().putInt("currentAttID", columnId).commit();

		Bundle bundle = new Bundle();
		bundle.putInt("thisAttID", columnId);
		bundle.putString("theParentColumnName", column.getColumnName());
		bundle.putParcelable("myMoveView", slidingMenu);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 新的首页已经建立时不改标志
		if (HomeMainView.titleView == null || HomeMainView.titleView.getContext() == this) {
			isDestory = true;
		}
	}
}
