/*
 * Shows the sub-columns of one parent column as pages of a ViewPager and keeps the tab bar in
 * HomeMainView in step with it. onCreate reads the parent column and myMoveView from the arguments
 * and sets static view flags. onCreateView builds one child fragment per column from locally
 * stored column data and then refreshes that data in the background. If nothing is stored yet,
 * GetColumnsTask downloads it first and then builds the pages. The static fields columns, indexs
 * and onClickIndex are shared through the class, and onResume consumes onClickIndex.
 */
package com.galvovex.jilinzaixian.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.adapter.DMXAFragmentPagerAdapter;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.jilinzaixian.view.TabBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SideNewsMorePageFragment extends Fragment {
	
	public static int currentIndex;
	/**
	 * Static and shared by all instances, and replaced on every build; position i here matches
	 * fragmentList position i and tab i.
	 */
	public static ArrayList<Column> columns = new ArrayList<Column>();

	public static int chosePosition = -1;
	// 栏目ID与该栏目列表位置的对应
	private static HashMap<Integer, Integer> indexs = new HashMap<Integer, Integer>();

	private Context mContext;
	private Activity activity;
	/**
	 * 新闻框架
	 */
	private ViewPager viewPager;
	/**
	 * Created in initView, so initView must run before any page is built; onPageSelected indexes
	 * it with the pager position.
	 */
	private List<Fragment> fragmentList;
	private DMXAFragmentPagerAdapter pagerAdapter;
	private TabBarView tabBarView;
	private RelativeLayout show_left_bn;
	private View show_right;

	private String TAG = "SideNewsMorePageFragment";
	private ReaderApplication readApp = null;
	/**
	 * Comes from the "thisAttID" argument, or 0 when the key is absent; every column query and
	 * download uses it.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	private View progressView;

	//记录第几栏在前台显示,当前栏目
	private int currentPosition = 0;
	private int lastColumnID = 0;
	/**
	 * initColumnTab resets this to 0 before using it, so each build selects the first column.
	 */
	private int lastColumnIndex = 0;
	private int thisColumnID = 0;
	private int thisColumnIndex = 0;
	private Column currentColumn = null;

	private int coverFlowParentColumnId = 0;
	/**
	 * Set to true only when fewer than 4 service columns exist; nothing in this class sets it back
	 * to false.
	 */
	private boolean hiddenEditButton;
	private ArrayList<Column> allColumns;

	/**
	 * -1 means no column is waiting to be shown; onResume jumps to any other value and then sets
	 * it back to -1.
	 */
	public static int onClickIndex = -1;

	protected ArrayList<Column> digitalColumns;
	protected boolean isLoadingDigital;
	private HomeSideShowView myMoveView;
	
	// 新栏目数据是否已下载完成
	private boolean downloadNewColumnFinished = false;
	/**
	 * getArguments() must be non-null here, because both myMoveView and getParentColumnInfo read
	 * from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		// 添加Activity到堆栈
		readApp.addActivity(activity);
		myMoveView = getArguments().getParcelable(
				"myMoveView");

		getParentColumnInfo();

		HomeSideShowActivity.isDestory = false;
		 //判断是聚合的主页还是副页
			String polymeryhomeString = getString(R.string.polymerization_home);
			//聚合的首页
			if (polymeryhomeString != null && polymeryhomeString.equals("yes")) {
				
				// The resource value "yes" marks the polymerization home page: the main-view flags
				// are cleared, the photo is hidden and the slide-left image is shown; any other
				// value sets both flags to true.
				HomeSideShowActivity.isMainView=false;
				SideNewsFragment.isNewsView = false;
				
				HomeMainView.photo.setVisibility(View.GONE);
				HomeMainView.slideLeftImageView.setVisibility(View.VISIBLE);
				//聚合的副页
			}else {
				HomeSideShowActivity.isMainView = true;
				SideNewsFragment.isNewsView = true;
				
			}
		}
	
	/**
	 * Missing keys fall back to 0 and "", and a name stored as null stays null, which is why the
	 * trim is guarded.
	 */
	private void getParentColumnInfo() {
		Bundle bundle = getArguments();
		theParentColumnId = bundle.containsKey("thisAttID") ? bundle
				.getInt("thisAttID") : 0;
		theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle
				.getString("theParentColumnName") : "";
	  if (theParentColumnName != null) {
		theParentColumnName = theParentColumnName.trim();
  	}
  }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater
				.inflate(R.layout.main_newsmorepage, container, false);
		initView(view);
		// Both lists come from local storage; allColumns must be loaded before initColumnTab,
		// which reads its size.
		columns = ReaderHelper.getColumnsByAttId(mContext,
				ReaderApplication.siteid, theParentColumnId);
		allColumns=ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, theParentColumnId);
		
		
		// Cached path: the pages are built at once from stored data, and the download that follows
		// only updates storage, so new columns appear only when the pages are next built.
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				int columnId = columns.get(i).getColumnID();
				//存columnID
				indexs.put(columnId, 0);
				Column column = columns.get(i);
				Log.i(TAG, "columnId===" + columnId + ",columnName===" + column.getColumnName()+",类型是"+column.getColumnType());
				Fragment fragment = getDMXAFragment(column, i);
				fragmentList.add(fragment);
			}
			pagerAdapter = new DMXAFragmentPagerAdapter(
					getChildFragmentManager(), fragmentList);
			viewPager.setAdapter(pagerAdapter);
			initColumnTab();
			// The pager starts on index 0, so the first column is reported as clicked.
			readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(0).getFullNodeName());
			
			//使用已有的栏目数据时，再开始下载新的栏目数据
			if (!downloadNewColumnFinished){
				GetNewColumnsTask task = new GetNewColumnsTask();
				task.execute();
			}
		} else {
			// Nothing is stored yet, so the download has to finish before any page can be built.
			GetColumnsTask task = new GetColumnsTask();
			task.execute();
		}
		return view;
	}
	
	//有点击过的栏目时，切换到该栏目
	@Override
	public void onResume() {

		super.onResume();
Log.i(TAG, "SideNewsMorePageFragment==onResume"); 
Log.i(TAG, "thisColumnIndex=="+thisColumnIndex);
// Example: onClickIndex=3 and thisColumnIndex=0 moves the tab to 3 and the pager to 3, sets
// startPosition to 3, stores column 3's id in readApp, and resets onClickIndex to -1.
if (onClickIndex!=-1&&onClickIndex!=thisColumnIndex) {
	
	Log.i(TAG, "从自定义栏目出来，应该显示的index==="+onClickIndex);
	HomeMainView.tabBarView.freshAnimalScroll(onClickIndex);
	//当前停留位置放到新位置
	thisColumnIndex = onClickIndex;
	viewPager.setCurrentItem(onClickIndex);
	HomeSideShowView.startPosition=onClickIndex;
	//当前栏目放到新栏目
	readApp.thisColumnID =columns.get(onClickIndex).getColumnID();
	//恢复默认值-1
	onClickIndex=-1;
	
}
		
	}
	

	private void initView(View view) {
		progressView = view.findViewById(R.id.progressinner);
		progressView.setBackgroundResource(R.drawable.background);
		viewPager = (ViewPager) view.findViewById(R.id.newsmorepage_vp);
		// Keeps up to 9 pages on each side of the current one alive, so swiping between nearby
		// columns does not recreate their fragments.
		viewPager.setOffscreenPageLimit(9);
		fragmentList = new ArrayList<Fragment>();
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Returns -1 for a column id this fragment never registered.
	 */
	public static int getIndexs(int columnId) {
		if (indexs != null && indexs.size() > 0
				&& indexs.containsKey(columnId)) {
			return indexs.get(columnId);
		}
		return -1;
	}

	/**
	 * 保存每个栏目切换时的索引
	 * 
	 * @param positionIndex
	 */
	public static void setIndexs(int columnId, int positionIndex) {
		// Ids that are not yet in the map are ignored, so only columns built by this fragment can
		// store a position.
		if (indexs != null && indexs.size() > 0
				&& indexs.containsKey(columnId)) {
			indexs.put(columnId, positionIndex);
		}
	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		// Follows the same build steps as onCreateView but reports no click event; with no columns
		// it hides the tab bar and shows the title instead.
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				int columnId = columns.get(i).getColumnID();
				columns.get(i).getColumnName();
				indexs.put(columnId, 0);
				Column column = columns.get(i);
				Log.i(TAG, "columnId===" + columnId + "的类型是"+column.getColumnType());
				Fragment fragment = getDMXAFragment(column, i);
				fragmentList.add(fragment);
			}
			pagerAdapter = new DMXAFragmentPagerAdapter(
					getChildFragmentManager(), fragmentList);
			viewPager.setAdapter(pagerAdapter);
			initColumnTab();
			
		} else {
			Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
			HomeMainView.tabBarView.setVisibility(View.GONE);
			HomeMainView.titleView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 频道tab栏切换初始化
	 */
	private void initColumnTab() {

		lastColumnIndex = 0;

		// The early return leaves the tab bar untouched when there are no columns.
		if (columns == null || columns.size() == 0) {
			return;
		}

		// On a rebuild, a lastColumnID left from an earlier build is kept as thisColumnID.
		if (lastColumnID != 0) {
			thisColumnID = lastColumnID;
		} else {
			currentColumn = columns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		// 防止数组越界
		if (lastColumnIndex >=columns.size() ) {
			thisColumnIndex = columns.size()-1;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}
		//当订阅的栏目小于4个时，不显示编辑按钮
		if(allColumns.size() <4) {
			hiddenEditButton=true;
		}
		
		// In the callback, a tap while myMoveView is in state 1 or 2 only moves the view back to
		// the main view. Otherwise it switches the pager without animation and records the column
		// id in readApp.
		HomeMainView.tabBarView.setTabBar(mContext, columns,thisColumnIndex,theParentColumnId,myMoveView,new BaseActivity.ColumnCallBack() {
			
			@Override
			public void callBack(int index) {
				int now_state=myMoveView.getNowState();
				if (now_state==1||now_state==2) {
					myMoveView.moveToMain(true);
				}else {
					Log.i(TAG, "initColumnTab,点击栏目,index==="+index);
					//切换新闻列表
					thisColumnIndex=index;
					viewPager.setCurrentItem(index, false);
					readApp.thisColumnID=columns.get(index).getColumnID();
					
					Log.i(TAG, "columnId===" + readApp.thisColumnID + ",columnName===" + columns.get(index).getColumnName()+",类型是"+columns.get(index).getColumnType());
				}
				
			}
		},hiddenEditButton);
			 
	}
	

	/**
	 * 下载新栏目处理
	 */
	private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		/**
		 * Runs on the UI thread before the download and empties the shared lists, so
		 * doInBackground finds no columns and always downloads.
		 */
		@Override
		protected void onPreExecute() {
			progressView.setVisibility(View.VISIBLE);
			columns.clear();
			indexs.clear();
			fragmentList.clear();
		}

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			if (columns == null || columns.size() == 0) {
				// Generates the column data for the parent column, then reads the columns and
				// service columns back from storage.
				ReaderHelper.columnsDocGenerate(mContext,
						ReaderApplication.columnServer, ReaderApplication.siteid,
						theParentColumnId, 0);
				// Set so that onPostExecute does not start GetNewColumnsTask to download the same
				// data again.
				downloadNewColumnFinished = true;
				columns = ReaderHelper.getColumnsByAttId(mContext,
						ReaderApplication.siteid, theParentColumnId);
				allColumns=ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, theParentColumnId);
			}

			return columns;
		}

		@Override
		protected void onPostExecute(ArrayList<Column> columns) {

			if (columns != null && columns.size() > 0) {
				for (int i = 0; i < columns.size(); i++) {
					int columnId = columns.get(i).getColumnID();
					String columnName = columns.get(i).getColumnName();
					indexs.put(columnId, 0);
					Column column = columns.get(i);
					Log.i(TAG, "columnId===" + columnId + ",columnName===" + columnName+",类型是"+column.getColumnType());
					Fragment fragment = getDMXAFragment(column, i);
					fragmentList.add(fragment);
				}
				pagerAdapter = new DMXAFragmentPagerAdapter(
						getChildFragmentManager(), fragmentList);
				viewPager.setAdapter(pagerAdapter);
				initColumnTab();
				readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(0).getFullNodeName());
			}else {
				Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
				HomeMainView.tabBarView.setVisibility(View.GONE);
				HomeMainView.titleView.setVisibility(View.VISIBLE);
			}

			// The progress view is hidden whether or not any columns arrived.
			progressView.setVisibility(View.GONE);

			
			if (!downloadNewColumnFinished){
				GetNewColumnsTask task = new GetNewColumnsTask();
				task.execute();
			}
		}

	}

	/**
	 * Only refreshes the stored column data; the pages already shown are not rebuilt, and the flag
	 * stops this instance from starting another refresh.
	 */
	private class GetNewColumnsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			ReaderHelper.columnsDocGenerate(mContext,
							ReaderApplication.columnServer, ReaderApplication.siteid,
							theParentColumnId, 0);
					
			downloadNewColumnFinished = true;

			return null;
		}

		protected void onPostExecute() {
		}

	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * position indexes both columns and fragmentList, so the two must have the same order and
		 * length.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			thisColumnIndex = position;
			//动画实现滑动
			HomeMainView.tabBarView.freshAnimalScroll(position);
			readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(position).getFullNodeName());
			// 选中的子Fragment为新闻列表时刷新
			Fragment f = fragmentList.get(position);
			// Only news-list pages are refreshed when selected; local-service pages are left as
			// they are.
			if (f instanceof SideNewsCurrentColumnFragment) {
				((SideNewsCurrentColumnFragment) f).refresh();
			}
		}
	}
	/**
	 * Chooses the child fragment by column type. Type 202 gets a news list that uses the column's
	 * own id and name as its parent. Type 205 gets a local-service fragment. Every other type gets
	 * a news list with this fragment's parent id and name.
	 */
	public Fragment getDMXAFragment(Column column, int i) {
		Fragment newfragment;
		if(column.getColumnType()==202){
			newfragment = new SideNewsCurrentColumnFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("theParentColumnID", theParentColumnId);
			bundle.putSerializable("column", column);
			bundle.putInt("thisAttID",column.getColumnID());
			bundle.putString("theParentColumnName", column.getColumnName());
			bundle.putParcelable("myMoveView", myMoveView);
			newfragment.setArguments(bundle);
			return newfragment;
		}
		if (column.getColumnType() == 205) {
			newfragment = new SideColumnLocalFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("column", column);
			/**
			 * 本地服务，标识位
			 */
				bundle.putString("activitytype", "");
			bundle.putInt("thisAttID", column.getColumnID());
			bundle.putParcelable("myMoveView", myMoveView);
			newfragment.setArguments(bundle);

		} else {
			newfragment = new SideNewsCurrentColumnFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("theParentColumnID", theParentColumnId);
			bundle.putString("theParentColumnName", theParentColumnName);
			bundle.putSerializable("column", column);
			// Only the first page is told to load at once, because it is visible when the pager is
			// created.
			if (i == 0) {
				bundle.putBoolean("needLoad", true);
			}
			newfragment.setArguments(bundle);
		}
		return newfragment;
	}

}
