/*
 * Shows the vote counts for one column as a ranked list. onCreate reads columnId from the intent
 * and starts loadingData, and the back button finishes the activity. The AsyncTask shows the
 * progress bar and requests getVoteCount for that column in the background. It parses the JSON
 * into the static voteResults list, then hides the bar and sets a new adapter that reads that list
 * on the main thread.
 */
package com.galvovex.jilinzaixian.firstissue;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.bean.VoteresultBean;
import com.galvovex.jilinzaixian.common.HttpUtils;
import com.galvovex.jilinzaixian.util.YxyUtils;
import com.galvovex.jilinzaixian.view.ListViewOfNews;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * ClassName:SortBallotActivity<br/>
 * Function: 排行榜页面<br/>
 */
public class SortBallotActivity extends BaseActivity {

	private ImageView back;
	/**
	 * Static and also replaced by setDatas. Each request replaces it; a failed request leaves it
	 * null, so no rows of another vote are shown.
	 */
	private static List<VoteresultBean> voteResults; // 存储解析后的数据
	private String TAG = "SortBallotActivity";
	private ListViewOfNews listView; // 列表显示
	private String voteCount;
	private View progressBar;
	private int columnId;
	private int temp[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sort_ballot_activity);
		readApp = (ReaderApplication) getApplication();
		mContext = SortBallotActivity.this;

		listView = (ListViewOfNews) findViewById(R.id.sort_ballot_list);
		back = (ImageView) findViewById(R.id.sort_ballot_back);

		// Falls back to 0 when the intent has no columnId, and that 0 is still sent in the
		// request.
		columnId = this.getIntent().getIntExtra("columnId", 0);

		// 进度条
		progressBar = findViewById(R.id.progress_bar);
		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 加载数据
		loadingData();
	}

	// 异步加载数据封装
	private void loadingData() {

		new AsyncTask<Void, Void, List<VoteresultBean>>() {
			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			};

			@Override
			protected List<VoteresultBean> doInBackground(Void... arg0) {
				// 请求并解析数据
				HttpUtils httputil = new HttpUtils();
				String sortURL = ReaderApplication.columnServer
						+ "getVoteCount"
						+ "?columnId="
						+ columnId;

				// Cleared first, so a failed request shows no rows.
				voteResults = null;
				String result = httputil.doRequestGet2(sortURL);

				if (result != null) {
					Type type = new TypeToken<List<VoteresultBean>>() {
					}.getType();// 获取json类型

					// The TypeToken carries the generic element type to the parser, so the list
					// holds VoteresultBean objects.
					voteResults = YxyUtils.jsonToList(result, type);

				}
				return voteResults;

			}

			@Override
			protected void onPostExecute(
					List<VoteresultBean> result) {
				progressBar.setVisibility(View.GONE);

				// The adapter reads the static voteResults rather than the task result. Both are
				// normally the same list.
				MySortBallotListAdapter adapter = new MySortBallotListAdapter();
				listView.setAdapter(adapter);

			}
		}.execute();

	}

	// 保留从服务器进来的数据
	public static void setDatas(List dataList) {

		// Stores the given list as it is. With the raw List type, elements are not checked as
		// VoteresultBean until getView reads them, where a wrong type throws ClassCastException.
		voteResults = dataList;

	}

	// 将数据加载到列表中
	public class MySortBallotListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, as after a failed request, gives zero rows.
			return voteResults == null ? 0 : voteResults.size();
		}

		@Override
		public Object getItem(int arg0) {
			return voteResults.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			// Each row inflates a fresh sort_list view and ignores the recycled view. It shows the
			// bean's title and its count as text.
			View view = View.inflate(mContext, R.layout.sort_list, null);

			// 得到控件
			TextView title = (TextView) view
					.findViewById(R.id.sort_ballot_listview_title);
			TextView count = (TextView) view
					.findViewById(R.id.sort_ballot__listview_counter);

			// 展示数据

			VoteresultBean vb = voteResults.get(arg0);

			String name = vb.getTitle();
			String counter = vb.getCount() + "";

			title.setText(name);

			count.setText(counter);

			return view;
		}
	}

}
