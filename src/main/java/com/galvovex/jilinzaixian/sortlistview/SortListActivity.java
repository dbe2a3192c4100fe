package com.galvovex.jilinzaixian.sortlistview;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.ReaderHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 部门列表：父栏目的子栏目，按名称(拼音)排序
 */
public class SortListActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_sort_list);
		listView = (ListView) findViewById(R.id.sort_list_lv);
		findViewById(R.id.sort_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final int parentColumnId = getIntent().getIntExtra("parentColumnId", 0);
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<Column> columns = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, parentColumnId);
				if (columns.isEmpty()) {
					ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid, parentColumnId, 0);
					columns = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, parentColumnId);
				}
				ArrayList<String> names = new ArrayList<String>();
				for (Column column : columns) {
					names.add(column.getColumnName());
				}
				Collections.sort(names, Collator.getInstance(Locale.CHINA));
				return names;
			}

			@Override
			protected void onPostExecute(ArrayList<String> names) {
				findViewById(R.id.sort_list_progress).setVisibility(View.GONE);
				listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.screens_sort_list_item, names));
			}
		}.execute();
	}
}
