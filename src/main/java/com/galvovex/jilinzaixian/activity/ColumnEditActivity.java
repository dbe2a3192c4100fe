/*
 * Lists the names of the shared SideNewsMorePageFragment.columns; tapping one records its position
 * in the static SideNewsMorePageFragment.onClickIndex and closes the page.
 */
package com.galvovex.jilinzaixian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.sideshow.SideNewsMorePageFragment;

import java.util.ArrayList;

/**
 * 自定义栏目：列出tab栏的栏目，选中的栏目在回到新闻页时显示
 */
public class ColumnEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_edit);
		ArrayList<String> names = new ArrayList<String>();
		// Names are added in list order, so a tapped row position is also the index of that Column
		// in SideNewsMorePageFragment.columns.
		for (Column column : SideNewsMorePageFragment.columns) {
			names.add(column.getColumnName());
		}
		ListView listView = (ListView) findViewById(R.id.column_edit_list);
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.screens_sort_list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SideNewsMorePageFragment.onClickIndex = position;
				finish();
			}
		});
	}
}
