package com.galvovex.jilinzaixian.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.activity.ColumnEditActivity;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;

import java.util.ArrayList;

/**
 * 栏目tab栏，点击tab回调栏目序号
 */
public class TabBarView extends HorizontalScrollView {
	// 页面刚建立：下一次定位tab时不用滑动动画
	public static boolean isFirst;

	private LinearLayout tabs;

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setTabBar(Context context, ArrayList<Column> columns, int index, int parentId,
			HomeSideShowView myMoveView, BaseActivity.ColumnCallBack callBack) {
		clearTabBarView();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < columns.size(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.home_tab_item, tabs, false);
			tab.setText(columns.get(i).getColumnName());
			final int tabIndex = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.callBack(tabIndex);
				}
			});
			tabs.addView(tab);
		}
		setVisibility(View.VISIBLE);
		freshAnimalScroll(index);
	}

	// hiddenEditButton为false时显示编辑按钮，点击打开自定义栏目
	public void setTabBar(final Context context, ArrayList<Column> columns, int index, int parentId,
			HomeSideShowView myMoveView, BaseActivity.ColumnCallBack callBack, boolean hiddenEditButton) {
		setTabBar(context, columns, index, parentId, myMoveView, callBack);
		View edit = editButton();
		edit.setVisibility(hiddenEditButton ? View.GONE : View.VISIBLE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ColumnEditActivity.class));
			}
		});
	}

	/**
	 * 选中第index个tab并滚动到它
	 */
	public void freshAnimalScroll(int index) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(getResources().getColor(i == index ? R.color.home_tab_selected : R.color.home_tab_normal));
		}
		if (index < 0 || index >= tabs.getChildCount()) {
			return;
		}
		final View tab = tabs.getChildAt(index);
		final boolean animate = !isFirst;
		isFirst = false;
		post(new Runnable() {
			@Override
			public void run() {
				int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				if (animate) {
					smoothScrollTo(x, 0);
				} else {
					scrollTo(x, 0);
				}
			}
		});
	}

	public void clearTabBarView() {
		tabs.removeAllViews();
		editButton().setVisibility(View.GONE);
	}

	// 编辑按钮在tab栏右边
	private View editButton() {
		return ((View) getParent()).findViewById(R.id.home_tab_edit);
	}
}
