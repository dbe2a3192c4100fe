/*
 * Shows one news column's article list inside the sliding home screen. The list adapter is chosen
 * by the column's type code and fed from the local article store that ReaderHelper fills from the
 * column server. onCreate reads the Column and the load flags from the fragment arguments.
 * onCreateView then either shows any cached first page and starts a network refresh, or loads the
 * cache in the background with LoadLocalDataTask. Pull-to-refresh and refresh() run
 * NewsListViewPagerRefresh, and reaching the list bottom runs getNextData to append the next page;
 * both end in setListView or updateAdapterView, which republish dataLists through
 * DataAdapterFactory into the adapter. The paging cursor (thisLastdocID, thisRowNumber) and
 * isHashMore are shared fields that these load paths rewrite before the next page is requested.
 */
package com.galvovex.jilinzaixian.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.AndroidReader;
import com.galvovex.jilinzaixian.activity.ImageViewActivity;
import com.galvovex.jilinzaixian.activity.LoginActivity;
import com.galvovex.jilinzaixian.activity.NewsContentViewActivity;
import com.galvovex.jilinzaixian.adapter.DataAdapterFactory;
import com.galvovex.jilinzaixian.adapter.GJDWImageAdapter;
import com.galvovex.jilinzaixian.adapter.ImageAdapter;
import com.galvovex.jilinzaixian.adapter.NewsAdapter;
import com.galvovex.jilinzaixian.adapter.QuestionAdapter;
import com.galvovex.jilinzaixian.adapter.QuestionPhotoAdapter;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.jilinzaixian.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.jilinzaixian.provider.ColumnHelper;
import com.galvovex.jilinzaixian.view.FooterView;
import com.galvovex.jilinzaixian.view.ListViewOfNews;
import com.galvovex.jilinzaixian.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻栏目页
 */
public class SideNewsCurrentColumnFragment extends Fragment {
	private String TAG = "SideNewsCurrentColumnFragment"; 					//Log标签
	private static final String COLUMNS_NEWS_PAGE = "ColumnsNewsPage";

	private int siteID = 0; 												//媒体号
	/**
	 * Starts as the column's own ID. For type 201 columns getColumnInfo replaces it with the first
	 * number of the column value, and that number is the ID sent in every article request and used
	 * to match the column after a refresh.
	 */
	private int thisColumnID = 0;  											//栏目索引
	private String thisColumnImg;
	String thisColumnName = ""; 						
	/**
	 * Comes from the "theParentColumnID" argument, or 0 when that key is absent, and is passed
	 * with the column ID to each ReaderHelper call.
	 */
	protected int theParentColumnId = 0;           							//新闻栏目ID
	/**
	 * Despite its name, this holds the current column's own name, trimmed; it is forwarded to the
	 * detail screens and to the type 502 recommend request.
	 */
	private String theParentColumnName = ""; 								//新闻栏目名称

	/**
	 * The fileId of the last loaded article. Together with thisRowNumber it forms the cursor that
	 * getNextData sends for the following page; MyAsyncTask resets both to 0.
	 */
	int thisLastdocID = 0;													//当前页的lastdocid
	/**
	 * Always the loaded count minus one, so 20 loaded articles give 19.
	 */
	int thisRowNumber = 0;													//当前列表最后一条的行号
	int thisColumnTopNum;
	private int oldIndex; 													//列表之前的索引
	private Animation outAnimation; 										//退出的动画
	private Animation inAnimation; 											//进入时的动画
	private int scrollIndex = 0; 											//滚动条的索引
	
	/**
	 * Type codes used here: 202 gets the image adapter and the image click handler, 209 and 208
	 * get the question adapters, and every other type gets NewsAdapter. Types 201 and 204 also
	 * pick the request kind through columnDataType.
	 */
	private int columnType;													//栏目类型
	protected String activityType = "";     								//activity的类型
	private boolean isRefreshing;
	private SharedPreferences readerMsg;  									//用来管理栏目版本
	private HorizontalScrollView mHorizontalScrollView;
	private Handler initDataHandler;
	
	/**
	 * 501 for type 201 and 502 for type 204; for any other type it stays 0, which selects
	 * columnTextFilesDocGenerate in every loader.
	 */
	private int  columnDataType;
	private boolean isOnCreate = false; 										//是否是第一次加载
	public boolean isNewsView;         										//是否在新闻列表页
	/**
	 * Filled by getVersionByColumn from ColumnHelper and sent with next-page and MyAsyncTask
	 * requests; refresh() and pull-to-refresh send 0 instead.
	 */
	int columnVersion = 0; 												 	// 栏目版本索引
	/**
	 * The list the adapter displays. setListView replaces it with the copy held by
	 * DataAdapterFactory, and getNextData appends to it in place. The click handlers index into it
	 * with the list position minus one.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>(); // 存储新闻数据
	private ListViewOfNews dataView = null;  								//新闻内容
	private FooterView footerView = null; 									// "正在加载"视图
	public BaseAdapter adapter = null; 										// ListView适配器

	/**
	 * Parsed from the "hasMore" entry of each loaded page. It decides whether the footer stays and
	 * whether getNextData fetches anything.
	 */
	boolean isHashMore; 													// 键值对是否还有更多数据
	protected ReaderApplication readApp = null; 							// 业务数据类
	public ArrayList<Column> columns = new ArrayList<Column>();				//当前栏目的子栏目

	private ColumnHelper columnHelper = null; 								// 栏目更新数据类
	/**
	 * Read from the "column" argument. A refresh may replace it with the entry of the freshly
	 * loaded column list that has the same ID.
	 */
	protected Column currentColumn = null; 									// 当前栏目
	private int oldVersion = 0;  											//老版本
	private int newVersion = -1; 											//新版本
	private boolean isShowCreateButtonColumn;								//是否拥有创建按钮
	
	/**
	 * Guards initData so LoadLocalDataTask runs at most once per fragment instance.
	 */
	private boolean firstLoading = true;  									//是否是第一次加载							
	private boolean needRefresh = true;									//是否需要下拉刷新
	protected Fragment fragment;
	protected Context mContext;
	protected Activity activity;
	/**
	 * The "needLoad" argument. When true, onCreateView starts a network refresh; when false it
	 * only loads the local cache.
	 */
	private boolean needLoad = false;

	/**
	 * Parcelable taken from the "myMoveView" argument. The image click handler treats its states 1
	 * and 2 as the side menu being open.
	 */
	private HomeSideShowView myMoveView;
	
	private int theNewestColumnParentId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = getActivity();
		activity = getActivity();
		fragment = this;
		// The fragment must be attached to an activity whose application is a ReaderApplication,
		// or this cast fails.
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity); // 添加Activity进列表，便于统一管理
		// Private preferences file "readerMsg", later handed to the list view in initListView for
		// its column date information.
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;    //设置广告资源初始化数据

		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;	
		
		// getArguments() must be non-null here and in getColumnInfo; a fragment created without
		// arguments throws a NullPointerException.
		myMoveView = getArguments().getParcelable("myMoveView");
		
		if(activity instanceof BaseSlidingFragmentActivity){
			((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
		}
		
		// Must run before onCreateView, because initView, initListView and getColumnAdapter read
		// columnType, the IDs and currentColumn set by it.
		getColumnInfo();
		
		// These are static flags shared across the home screens, so creating this fragment resets
		// them for every screen that reads them.
		TabBarView.isFirst = true;
		HomeSideShowView.startPosition = 0;
		HomeSideShowActivity.isDestory = false;
		
		// When the polymerization_home resource is "yes", the static HomeMainView views are
		// changed directly, so those views must already exist when this fragment is created.
		String polymeryhomeString = getString(R.string.polymerization_home);
		if (polymeryhomeString != null && polymeryhomeString.equals("yes")) {
			HomeSideShowActivity.isMainView = false;
			SideNewsFragment.isNewsView = false;
			HomeMainView.photo.setVisibility(View.GONE);
			HomeMainView.slideLeftImageView.setVisibility(View.VISIBLE);
		}else{
			HomeSideShowActivity.isMainView = true;
			SideNewsFragment.isNewsView = true;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
		initView(view);
		
		// Any message posted to this handler only redraws dataView.
		initDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dataView.invalidate();
			}
		};
		
		// With needLoad, a non-empty cached first page is shown at once, and then one network
		// refresh is started; otherwise only the local cache is read in the background.
		if(needLoad){
			HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(
					mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(), theParentColumnId);
			
			if (map != null && map.size() > 0) {
				// 本地已有数据时先显示
				setListView(dataView, thisColumnID);
			}
			
			refresh();
		}else{
			// 异步读取本地数据
			initData();
		}
		
		// This builds an adapter over the current dataLists, which may still be empty. The async
		// loaders later call setListView, which creates another adapter over the reloaded list.
		adapter = getColumnAdapter();
		if (null != adapter) {
			dataView.setAdapter(adapter);
		}
		// currentColumn is non-null here because getColumnInfo already dereferenced it in
		// onCreate.
		dataView.setDateByColumnId(currentColumn.getColumnID());
		dataView.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	@SuppressLint("NewApi")
	private void initData() {
		if (firstLoading == true) {
			new LoadLocalDataTask().execute();
			firstLoading = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Question-with-photo columns recount their comments on every resume, for example after
		// returning from a detail screen.
		if (adapter instanceof QuestionPhotoAdapter) {
			((QuestionPhotoAdapter) adapter).setCommentsCount();
		}
	}
	
	protected void getCurrentColumnInfo() {
	}
	
	// 初始化组件
	protected void initView(View view) {
		dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		// A single footer view is created here and reused: setListView and getNextData add or
		// remove this same instance as pages load.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		initListView(dataView);
		
		// Only columns of type 202 get the image click handler from this fragment.
		if (202 == columnType) {
			setImageClick();
		}
	}
	
	// 设置新闻条目的点击事件
	private void setNewsClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				// List positions are offset by one from dataLists, so tapping position 3 opens
				// dataLists index 2, and "currentID" is sent with the same offset.
				HashMap<String, String> dataMap = dataLists.get(position - 1);
				bundle.putString("imageUrl",
						MapUtils.getString(dataMap, "imageUrl"));
				// The column ID travels as a query fragment, for example "&columnId=37".
				bundle.putString("columnId", "&columnId=" + thisColumnID);
				boolean isSearchResult = false;
				bundle.putBoolean("isSearchResult", isSearchResult);
				bundle.putInt("totalCounter", dataLists.size());
				bundle.putInt("currentID", position - 1);
				bundle.putInt("theNewsID",
						MapUtils.getInteger(dataMap, "fileId"));
				bundle.putInt("thisParentColumnId", theParentColumnId);
				bundle.putString("thisParentColumnName", theParentColumnName);
				intent.putExtras(bundle);
				intent.setClass(activity, NewsContentViewActivity.class);
				activity.startActivityForResult(intent, 201);
			}
		});
	}
	
	// 设置图片条目的点击事件
	private void setImageClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {	
					
					// While the side menu is open (states 1 or 2), a tap only slides back to the
					// main view and opens nothing.
					int now_state = myMoveView.getNowState();
					 // 侧边菜单打开时,点击先收回到主界面
					 if( now_state == 1 || now_state == 2 ) {
							myMoveView.moveToMain(true);
					 } else {	
						 
						HashMap<String, String> item = new HashMap<String, String>();
						Log.i(TAG, "OnItemClick单击了图片");
	
						// Position 5 reads dataLists index 4. The guard keeps the index below the
						// list size; when it fails, item stays an empty map without "fileId", so
						// nothing happens.
						if (dataLists != null && position <= dataLists.size()) {
							item = dataLists.get(position - 1);
						}
	
						if (item != null) {
							
							// Items without a "fileId" are ignored. For the others a click event
							// is submitted with the column's full node name before anything opens.
							if (item.containsKey("fileId")) {
								{
									readApp.eventSubmitUtil.submitArticleClickEvent(
											MapUtils.getString(item, "fileId") , currentColumn.getFullNodeName());
								}
								String extproperty = MapUtils.getString(item,
										"extproperty");
								// detailsStyle defaults to 0 and becomes 1 only when the item's
								// "extproperty" JSON holds "detailsStyle" 1. Style 1 opens
								// NewsContentViewActivity; every other value opens
								// ImageViewActivity.
								int detailsStyle = 0;
								if (extproperty != null
										&& !StringUtils.isBlank(extproperty)) {
									HashMap<String, String> ext = JsonUtils
											.toHashMap(extproperty);
									if (ext != null && ext.size() > 0) {
										detailsStyle = MapUtils.getInteger(ext,
												"detailsStyle");
									}
								}
	
								String itemFileId = MapUtils
										.getString(item, "fileId");
								String itemTitle = MapUtils
										.getString(item, "title");
								String contentUrl = MapUtils.getString(item,
										"contentUrl");
								String shareUrl = MapUtils.getString(item, "shareUrl");
								MapUtils.getString(item,
										"videoUrl");
								MapUtils.getString(item,
										"version");
	
								// Without a network connection a toast is shown and no screen is
								// opened.
								if (InfoHelper.checkNetWork(mContext)) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									if (detailsStyle == 1) {
										bundle.putString("imageUrl",
												MapUtils.getString(item,
														"imageUrl"));
										bundle.putString("columnId",
												"&columnId=" + thisColumnID);
										boolean isSearchResult = false;
										bundle.putBoolean("isSearchResult",
												isSearchResult);
										bundle.putInt("totalCounter",
												dataLists.size());
										bundle.putInt("currentID", position - 1);
										bundle.putInt("theNewsID",
												MapUtils.getInteger(item,
														"fileId"));
										bundle.putInt("thisParentColumnId",
												theParentColumnId);
										bundle.putString(
												"thisParentColumnName",
												theParentColumnName);
										bundle.putSerializable("column",
												currentColumn);
										intent.putExtras(bundle);
										intent.setClass(activity,
												NewsContentViewActivity.class);
										activity.startActivityForResult(
												intent, 201);
									} else {
										bundle.putString("title", itemTitle);
										bundle.putString("shareUrl", shareUrl);
										// This branch passes the raw list position, not position
										// minus one as the other branch does.
										bundle.putInt("position", position);
										bundle.putString("theContentUrl",
												contentUrl);
										bundle.putSerializable("column",
												currentColumn);
										bundle.putBoolean("isCollect", false);
										bundle.putBoolean("isMore", isHashMore);
										// The fileId string must be numeric, otherwise
										// Integer.valueOf throws a NumberFormatException and the
										// screen does not open.
										bundle.putInt("fileId",
												Integer.valueOf(itemFileId));
										bundle.putString("theNewsID",
												itemFileId);
										bundle.putString("fileId", itemFileId);
										bundle.putInt("theParentColumnId",
												theParentColumnId);
										bundle.putString(
												"theParentColumnName",
												theParentColumnName);
										bundle.putString("columnId",
												"&columnId=" + thisColumnID);
										bundle.putString("articleType",
												MapUtils.getString(item,
														"articleType"));
	
										intent.putExtras(bundle);
										intent.setClass(mContext,
												ImageViewActivity.class);
										// In the embedded case the result returns to the parent
										// activity under request code 203; otherwise the image
										// screen starts with no result expected.
										if (readApp.isColumnThree) {
											// 像这样Activity a里边的内嵌了子Activity
											// b，要跳转到其他activity里面，需要用到如下的方式
											intent.setClass(
													activity.getParent(),
													ImageViewActivity.class);
											activity.getParent()
													.startActivityForResult(
															intent, 203);
										} else {
											Log.i(TAG, "shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+theParentColumnId+",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);
											intent.setClass(mContext,
													ImageViewActivity.class);
											activity.startActivity(intent);
										}
									}
								} else {
									Toast.makeText(mContext, "网络连接失败！",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					} 
				
			}
		});
	}
	
	// 初始化ListView
	private void initListView(ListViewOfNews lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		
		// A non-null column name lets hasDivider decide the divider; a null name always gets the
		// divider line.
		if (theParentColumnName != null) {
			Log.i(TAG, "theParentColumnName===" + theParentColumnName);
			if (hasDivider()) {
				lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line)); // 设置ListView分割线
			} else {
				lv.setDivider(null); // 设置ListView分割线
			}
		} else {
			lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line)); // 设置ListView分割线
		}
		lv.initColumnDateInfo(readerMsg, mContext);
		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0); // 取消阴影

		// 刷新事件
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			public void onRefresh() {
				Log.i(TAG, "listview下拉刷新");
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
				currentColumnData.put("columnId", thisColumnID);
				currentColumnData.put("columnVersion", 0);

				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
						dataView);
				mListViewRefresh.execute(currentColumnData);
			}
		});
		// 加载更多事件
		lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			// Called when the list reaches its bottom; getNextData does nothing unless isHashMore
			// is true.
			public void onGetBottom() {
				getNextData(thisColumnID);
			}
		});
	}
	
	// 判断是否还有分割线
	private boolean hasDivider() {
		// Column types 202, 203 and 205 draw no row dividers; all other types do.
		return 202 != columnType && 205 != columnType && 203 != columnType;
	}
	
	// 取得缓垫视图
	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}
	
	// 根据栏目取得版本号
	public synchronized void getVersionByColumn(Column column) {
		// Opens and closes ColumnHelper on each call. A column with no stored record resets
		// columnVersion to 0, and a null column leaves it unchanged.
		if (null != column) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (null != columnInfo) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}
	
	// 更新栏目版本索引
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// Called both from setListView on the UI thread and from MyAsyncTask.doInBackground on a
		// worker thread, so the synchronized methods keep one ColumnHelper open/close pair running
		// at a time.
		if (null != column) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	
	// 获取Fragment参数中传入的栏目信息
	private void getColumnInfo() {
		Bundle bundle = getArguments();
		// The "column" argument is required: currentColumn is dereferenced right after.
		currentColumn = (Column) bundle.getSerializable("column");
		needLoad = bundle.getBoolean("needLoad");
		theParentColumnId =  bundle.containsKey("theParentColumnID")? bundle.getInt("theParentColumnID"):0;
		thisColumnID = currentColumn.getColumnID();
		thisColumnImg = currentColumn.getColumnImgUrl();
		theParentColumnName = currentColumn.getColumnName();
		if (null != theParentColumnName) {
			theParentColumnName = theParentColumnName.trim();
		}
		columnType = currentColumn.getColumnType();

		// 根据栏目类型确定数据类型,类型201的栏目ID取自栏目值的第一段
		if (201 == columnType) {
			try {
				String columnValue = currentColumn.getColumnValue();
				columnValue.split(";");
				// For a column value such as "37;12", thisColumnID becomes 37. If parsing fails,
				// the stack trace is printed, thisColumnID keeps the column's own ID, and
				// columnDataType stays 0 because its assignment comes after the parse.
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Type 204 uses the recommend request; all remaining types leave columnDataType at 0.
			if(204==columnType){
				columnDataType = 502;
			}
		}
	}
	
	/**
	 * 设置listview的具体主体内容,在更新完数据库后,再更新这里的显示
	 * @param listView
	 * @param columnId
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		//从数据库中取到值,每次更新在这里将现在取到的值设置到全局变量中
		int nDownLoadCnt = 20;		
		
		// Reads the first 20 articles of the column from local storage, starting at offset 0.
		HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(
				 mContext, columnId,0, nDownLoadCnt,FileUtils.getStorePlace(),theParentColumnId);
		
		//设置新更新的此条目版本号
		if(null!=map){
			// Stores the page's "version" as the column's version, or 0 when no map was read.
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		}else{
			updateColumnVersion(currentColumn, 0);
		}
		
		//判断是否是有更多
		if (null != map && map.containsKey("hasMore")) {
			// The value is compared as text, so only a string equal to "true", ignoring case, sets
			// true; "false", "1" or null give false.
			isHashMore = new Boolean(String.valueOf((map.get("hasMore"))));
		} else {
			isHashMore = false;
		}		
		
		ArrayList<HashMap<String, String>>  articleList = 
		ReaderHelper.getColumnArticalsList(map);

		// The list makes a round trip through DataAdapterFactory, keyed by the activity and column
		// ID, and dataLists becomes the stored copy that getNextData later appends to.
		DataAdapterFactory.setDataList(activity, articleList, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);

		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

		// With 20 articles, thisRowNumber is 19 and thisLastdocID is the fileId of row 19. An
		// empty result hides the list instead.
		if (dataLists != null && readApp.currentCounter > 0) {
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			listView.setVisibility(View.GONE);
		}

		listView.setCacheColorHint(0);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);

		// A new adapter is built on every full reload, which drops the previous adapter instance.
		adapter = getColumnAdapter();
		// On older Android versions a footer must be added before setAdapter, hence this order.
		// The count check avoids adding the footer twice.
		if (1 != listView.getFooterViewsCount()) {
			listView.addFooterView(footerView);
		}
		if (null != adapter) {
			listView.setAdapter(adapter);
		}
		updateAdapterView();

		// The footer stays, showing the "more" text, only while the server reports more pages.
		if (isHashMore == true) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));//自动加载新闻
		} else {
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * 更新adapter
	 */
	private void updateAdapterView() {
		// Only NewsAdapter and ImageAdapter get the new list pushed in; adapters of other classes
		// keep the list they were built with and only receive notifyDataSetChanged.
		if (null != adapter) {
			if (adapter instanceof NewsAdapter) {
				((NewsAdapter) adapter).setMyMoveView(myMoveView);
				((NewsAdapter) adapter).setData(dataLists);
			}else if (adapter instanceof ImageAdapter) {
				((ImageAdapter) adapter).setData(dataLists);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 取得adapter
	 * @return
	 */
	private BaseAdapter getColumnAdapter() {
		// Shadows the field; callers assign the returned adapter to the field themselves.
		BaseAdapter adapter = null;
		if (202 == columnType) {
			adapter = new GJDWImageAdapter(activity, mContext, dataLists, dataView,theParentColumnId);
		}else if(209==columnType){
			adapter = new QuestionPhotoAdapter(activity, fragment, dataLists,thisColumnID, myMoveView, theParentColumnId, theParentColumnName, thisColumnImg);
		}else if(208==columnType){
			adapter = new QuestionAdapter(activity, fragment, dataLists,thisColumnID, myMoveView, theParentColumnId, theParentColumnName);
		}else {

			adapter = new NewsAdapter(activity, dataLists,theParentColumnId, theParentColumnName, currentColumn.getColumnTopNum(),
					thisColumnID, columnType, currentColumn);
		}
		return adapter;
	}
    
	/**
	 * 更新我更多栏目信息
	 */
	class UpdateColumnsByVersion {
		private int version = 0; 													//我的栏目版本

		public UpdateColumnsByVersion(int oldVersion) {
			version = oldVersion;
		}

		/**
		 * Runs on the refresh task's worker thread. Offline it does nothing; a flag of 0 from
		 * columnsDocGenerate replaces the columns list with the freshly stored column list.
		 */
		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,
				ReaderApplication.columnServer, siteID,theParentColumnId, version);
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
				}
			}
		}
	}
	
	/**
	 * 下拉刷新，点击这个栏目的时候
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * Set only in doInBackground when a request is made. When the device is offline it stays
		 * 0, but the -1 result then skips setListView, so 0 is never used as a column ID.
		 */
		int columnId;
		ListViewOfNews listView;
		
		public NewsListViewPagerRefresh() {
			super();
		}
		
		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			super();
			listView = lv;
		}
		
		@Override
		protected void onPreExecute() {
			// Shows the progress bar before the work starts; each of the results -1, 0 and 1 hides
			// it again in onPostExecute.
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			// If the device is offline or no parameters are given, iDownFlag stays -1 and no article
			// request is made. The column-list sync below still runs.
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				// Both "columnId" and "columnVersion" must be present in the map, or unboxing a
				// missing value throws.
				int iColumnId = params.clone()[0]
						.get("columnId");
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0]
						.get("columnVersion");

				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion==="
						+ iColumnVersion);
				
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + columnId);

				int nDownLoadCnt = 20;
				// Sets the application-wide static manual-flush flag before the request.
				ReaderApplication.isManualFlush = true;
				// The request kind follows columnDataType; only the value returned here becomes
				// the task result, and only results 0 and 1 reload the list.
				if (501 == columnDataType) {
					Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
					//请求数据，返回值为拉取数据后的状态值
					iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext,
							ReaderApplication.columnServer, iColumnId, iColumnVersion, 0,
							0, nDownLoadCnt, theParentColumnId);
				}else if (502 == columnDataType) {
					iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(mContext,
							ReaderApplication.columnServer, columnId, theParentColumnName,
							columnVersion, theParentColumnId, readApp, 0,
							nDownLoadCnt);
				} else {
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, iColumnId, iColumnVersion, 0,
								0, nDownLoadCnt, theParentColumnId, LoginActivity.userName,
								LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, iColumnId, iColumnVersion, 0,
								0, nDownLoadCnt, theParentColumnId);
					}
				}
			}
			
			//对照版本号是否更新,调用我的栏目更新的类
			int oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			new UpdateColumnsByVersion(oldVersion).update();
			
			//根据媒体号取到当前的所有栏目
			columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
			// The match uses thisColumnID, so for type 201 columns the number parsed from the
			// column value is compared with the IDs in the list. With no match, currentColumn
			// stays as it was.
			for (Column column : columns) {
				if (column.getColumnID() == thisColumnID) {
					currentColumn = column;
					break;
				}
			}	
			
			// currentColumn must be non-null here, which holds as long as getColumnInfo succeeded.
			thisColumnTopNum = currentColumn.getColumnTopNum();
			
			try {
				// Delays the result by about one second after the work finishes.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The refresh header is reset first, for every result, including a failed download.
			listView.onRefreshComplete();
			switch (result) {
			case -1:
				// 取得数据失败
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			}
		}
	}
	
	/**
	 * 获取更多内容,列表滑到底部时调用这个方法
	 * 
	 * @param columnId
	 *            栏目ID
	 */
	private void getNextData(int columnId) {
		// Sets the application-wide static manual-flush flag before the page request.
		ReaderApplication.isManualFlush = true;
		// Without more pages the call returns with no request and no change to the footer.
		if (true == isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));//正在加载
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			/*
			 * 后台线程取得数据后,通过消息更新列表
			 */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int messageColumnIndex = msg.getData().getInt(
							"messageOldColumnIndex");
					int messageColumnId = msg.getData().getInt("messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);
					dataView.loadingStop();
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					// A null map counts as no more pages and appends nothing.
					HashMap<String, Object> moreMap = (HashMap<String, Object>) msg.obj;
					if (null != moreMap && moreMap.containsKey("hasMore")) {
						isHashMore = new Boolean(String.valueOf((moreMap.get("hasMore"))));
					} else {
						isHashMore = false;
					}
					// Records the list size before the append.
					oldIndex = dataLists.size();

					// With 20 rows shown and 20 more loaded, the list grows to 40, thisRowNumber
					// becomes 39 and thisLastdocID becomes the fileId of the last new row.
					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					if (moreCounter > 0) {
						// 取得当前数据列表
						 ArrayList<HashMap<String, String>>  moreList = ReaderHelper.getColumnArticalsList(moreMap);
						 
						// 将上一页的数据列表和当前页的数据列表进行合并
						if(null!=moreList&&null!=dataLists){
							// Appends to the same list object the adapter holds, then stores it
							// back in DataAdapterFactory under the column ID.
							dataLists.addAll(moreList);
							DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);
							DataAdapterFactory.setCurrentCounter(activity, dataLists.size());
						}

						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

						thisRowNumber = readApp.currentCounter - 1;
						thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));//取得最新永久位置
					}
					
					Log.d(TAG, "我猜页面未切换");
					dataView.getFirstItemIndex();
					
					updateAdapterView();
					// 如果doc服务器没有数据返回,不显示正在加载提示
					if (false == isHashMore) {
						dataView.removeFooterView(footerView);
					} else {
						if (1 != dataView.getFooterViewsCount()) {
							dataView.addFooterView(footerView);
						}
					}
				}
			};
			// No network check is made here. The download result is ignored, and whatever the
			// local read returns afterwards is posted to the handler.
			new Thread() {
				@Override
				public void run() {
					/*
					 * doc服务器数据
					 */
					if (501 == columnDataType) {
						Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
						// Sends the current cursor (thisLastdocID, thisRowNumber) so the server
						// returns the rows after it. The type 502 request below always sends
						// offset 0 instead.
						ReaderHelper.subColumnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
					}else if (502 == columnDataType) {
						ReaderHelper.recommendColumnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, theParentColumnName,columnVersion, theParentColumnId, readApp, 0,20);
					}  else {
						if (LoginActivity.isLogin) {
							ReaderHelper.columnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20,theParentColumnId, 
							LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
						} else {
							ReaderHelper.columnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20,
									theParentColumnId);
						}
					}

					// Reads up to 20 local rows using thisLastdocID as the starting document.
					HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(mContext, 
							columnId, thisLastdocID, 20,FileUtils.getStorePlace(),theParentColumnId);
					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:" + columnId);
					
					// The page map travels as msg.obj, and the column ID travels in the message
					// data.
					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();

		}
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the support Fragment's private child fragment manager after the view is gone,
            // so a later attach starts with a new one. A missing field or a denied access is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * 下拉刷新列表
	 */
	public void refresh() {
		// needRefresh is cleared on the first call, so refresh starts at most one network
		// refresh per fragment instance.
		if (needRefresh && !isRefreshing) {
			// needRefresh is cleared here and isRefreshing is set, and nothing shown clears
			// isRefreshing again.
			isRefreshing = true;
			needRefresh = false;
			// Scrolls to the top and shows the refreshing header before the task starts, so the
			// refresh looks like a user pull.
			dataView.smoothScrollToPosition(0);
			dataView.onRefreshing();
		
			HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
			Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
			currentColumnData.put("columnId", thisColumnID);
			// Version 0 requests the first page without a version check.
			currentColumnData.put("columnVersion", 0);

			NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
			mListViewRefresh.execute(currentColumnData);
		}
	}
	
	/**
	 * 异步加载某一栏目的新闻列表
	 *
	 */
	class LoadLocalDataTask extends AsyncTask<Void, Integer, Integer> {
		ListViewOfNews listView;

		public LoadLocalDataTask() {
			super();
		}

		@Override		
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {
			// Result 0 shows the cached page through setListView. Result -1 only hides the
			// progress bar, so the list keeps the adapter from onCreateView.
			switch (result) {
			case -1:
				// 取得数据失败
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(dataView, thisColumnID);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(dataView, thisColumnID);
				break;
			}

		}

		/**
		 *  读取之前已经下拉加载的数据，然后给界面显示 
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			// Only checks that a non-empty cached page exists; setListView reads the same map
			// again on the UI thread.
			HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(mContext,
					thisColumnID, 0, 20,FileUtils.getStorePlace(), theParentColumnId);
			if (map != null && map.size() > 0) {
				return 0;
			}
			return -1;
		}
	}
	
	/**
	 * 专门处理不同栏目再次点击后的刷新请求
	 *
	 */
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews>{

		int columnId;
		Handler updateView = null;
		Column column;
		boolean isTrue;
		
		public MyAsyncTask(Column column,int columnIndex,Handler handler) {
			super();
			updateView = handler;
			this.column =column;
			isTrue = false;
		}
		
		
		@Override
		protected void onPreExecute() {
			
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// The column ID comes from thisColumnID when the task runs. The passed Column only
			// supplies the name, top count and type, and that type then decides the adapter built
			// in onPostExecute.
			columnId = thisColumnID;
			thisColumnName = column.getColumnName();
			thisColumnTopNum = column.getColumnTopNum();
			columnType = column.getColumnType();
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);//加载动画
			// The analytics tag joins both IDs, so parent 5 and column 37 give "5-37".
			String tag = theParentColumnId + "-" + columnId;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true;

			/*
			 * doc服务器数据
			 */
			if (InfoHelper.checkNetWork(mContext)) {
				if (501 == columnDataType) {
					Log.e("KKKKKKKKKKKKKK", "最新栏目数据获取");
					ReaderHelper.subColumnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, columnVersion,0, 0, nDownLoadCnt, theParentColumnId);
				}else if (502 == columnDataType) {
					Log.e("KKKKKKKKKKKKKK", "推荐栏目数据获取");
					ReaderHelper.recommendColumnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, theParentColumnName,columnVersion, theParentColumnId, readApp, 0,nDownLoadCnt);
				} else {
					/*
					 * 登陆状态下
					 */
					if (LoginActivity.isLogin) {
						Log.e("KKKKKKKKKKKKKK", "登陆22222222222222222222222222222");
						// The logged-in request sends the application-wide
						// ReaderApplication.columnVersion; the other requests send this fragment's
						// columnVersion.
						ReaderHelper.columnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, ReaderApplication.columnVersion, 0,0, nDownLoadCnt, theParentColumnId,LoginActivity.userName, 
								LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext,ReaderApplication.columnServer, columnId, columnVersion, 0,
								0, nDownLoadCnt, theParentColumnId);
					}
				}
			}

			// From here the steps repeat setListView's version, hasMore and cursor updates on the
			// worker thread; the views are changed only in onPostExecute.
			HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(
					 mContext, columnId, 0, nDownLoadCnt,FileUtils.getStorePlace(),theParentColumnId);
			
			//设置新更新的此条目版本号
			if(null!=map){
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			}else{
				updateColumnVersion(currentColumn, 0);
			}
			
			//判断是否是有更多
			if (null != map && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf((map.get("hasMore"))));
			} else {
				isHashMore = false;
			}

			// 取得栏目内容列表
			ArrayList<HashMap<String, String>> articleList = ReaderHelper.getColumnArticalsList(map);

			// 更新栏目内容列表到数据工厂
			DataAdapterFactory.setDataList(activity, articleList, columnId);
			ArrayList<HashMap<String, String>> contentDataList = DataAdapterFactory.getDataList(activity, columnId);

			// 设置当前栏目数据计数
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
					.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

			// The cursor is only moved when rows exist; an empty page leaves both fields at the 0
			// set in onPreExecute.
			if (null != contentDataList && readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = contentDataList.get(thisRowNumber);
				if (null != lastItem && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
				}
			}

			params[0].setCacheColorHint(0);
			return params[0];
		}
		
		@Override
		protected void onPostExecute(ListViewOfNews result) {
			dataView.onRefreshComplete();

			if (1 != result.getFooterViewsCount()) {
				result.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			// Takes the list stored by doInBackground and builds a new adapter for the possibly
			// changed column type.
			dataLists = DataAdapterFactory.getDataList(activity, columnId);

			adapter = getColumnAdapter();
			if (null != adapter) {
				result.setAdapter(adapter);
			}
			updateAdapterView();

			if (isHashMore == true) {
				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}

			// Reloads columnVersion from the stored record after the adapter is updated, then
			// sends message 1 to the handler given by the caller to signal completion.
			getVersionByColumn(currentColumn);
			updateView.sendEmptyMessage(1);
		}
	}	
}
