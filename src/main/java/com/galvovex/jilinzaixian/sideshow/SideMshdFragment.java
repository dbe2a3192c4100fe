/*
 * Shows the sub-columns of one parent column as pages of a ViewPager, with one ListViewOfNews per
 * column kept in sync with the home tab bar. onCreate reads the fragment arguments through
 * getColumnInfo. onCreateView runs GetColumnsTask, which loads the column list and then has
 * initViewPagerAdapterData build every page and start MyAsyncTask for page 0. Selecting a page for
 * the first time loads it with MyAsyncTask; a page already marked in signs is rebound from locally
 * stored data through setListView instead. Pull-to-refresh runs NewsListViewPagerRefresh, and
 * loading more runs getNextData. These paths share one footer view, the current-column fields, the
 * isHashMore flag and the two one-slot cursor arrays, so the page loaded or shown last decides
 * what a later "more" request continues from.
 */
package com.galvovex.jilinzaixian.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.AndroidReader;
import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.activity.ImageViewActivity;
import com.galvovex.jilinzaixian.activity.LoginActivity;
import com.galvovex.jilinzaixian.activity.MshdAskActivity;
import com.galvovex.jilinzaixian.activity.NewsContentViewActivity;
import com.galvovex.jilinzaixian.adapter.DataAdapterFactory;
import com.galvovex.jilinzaixian.adapter.MshdAdapter2;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.common.PListTypeXmlParser;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.jilinzaixian.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.jilinzaixian.provider.ColumnHelper;
import com.galvovex.jilinzaixian.sortlistview.SortListActivity;
import com.galvovex.jilinzaixian.view.FooterView;
import com.galvovex.jilinzaixian.view.ListViewOfNews;
import com.galvovex.jilinzaixian.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be created with an arguments Bundle, because onCreate and getColumnInfo read it without a
 * null check. It holds the Parcelable "myMoveView" and optionally "thisAttID",
 * "theParentColumnName" and "parentColumnType".
 */
public class SideMshdFragment extends Fragment {

	private String TAG = "SideMshdFragment";
	/**
	 * Column type whose ColumnValue holds an "id;type" pair; getColumnInfo splits that pair into
	 * the real column ID and type.
	 */
	private static final String COLUMNS_NEWS_PAGE = "ColumnsNewsPage";
	protected Context mContext;//	上下文控制变量
	protected Activity activity;//	活动对象
	protected Fragment fragment;//	碎片对象
	private SharedPreferences readerMsg;//	用户偏好设置
	private int columnDataType;//	栏目数据的类型：501为正常发布稿件，502为推荐稿件

	/**
	 * Static, so every instance of this fragment shares it. GetColumnsTask clears it and replaces
	 * it, and a pull-to-refresh replaces it again.
	 */
	private static ArrayList<Column> columns = new ArrayList<Column>();//		栏目列表
	private Animation inAnimation; //进入动画对象
	private Animation outAnimation; //消失动画对象

	private int siteID = 0;		//	站点ID
	private int thisColumnID = 0;//	当前栏目
	String thisColumnName = "";	//	当前栏目名字
	protected String activityType = "";//当前页面类型
	protected int theParentColumnId = 0;//	父级栏目ID
	private String theParentColumnName = "";//	父级栏目名称
	private String theParentColumnType;//	父级栏目类型
	private int theNewestColumnParentId;
	private ListViewOfNews dataView = null;//	列表视图，用来列出要呈现的稿件
	private FooterView footerView = null;//	尾视图，列表行数超出后显示
	/**
	 * Adapter created by the most recent MyAsyncTask or setListView call; the list-bottom listener
	 * loads more into this adapter, whichever page it belongs to.
	 */
	public MshdAdapter2 adapter = null;//		适配器
	public boolean isNewsView;

	View progressView = null;//		进度视图
	private ColumnHelper columnHelper = null;//		栏目帮助类
	protected Column currentColumn = null;//	当前栏目
	int columnVersion = 0;//	栏目版本

	private int scrollIndex = 0;//	滑动索引
	private boolean isOnCreate = false;//	是否在初始化状态

	/**
	 * Rows bound by the last MyAsyncTask. The item click handlers index into it with position-1.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();//	数据列表
	private ArrayList<HashMap<String, String>> ballotLists = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> questionLists = new ArrayList<HashMap<String, String>>();

	/**
	 * Sliding container passed in the arguments. In getNowState, 1 and 2 are the states in which a
	 * tap only returns to the main view.
	 */
	private HomeSideShowView myMoveView;

	protected ReaderApplication readApp = null;//	客户端应用对象

	private ViewPager mshdViewPager;//			滑动页面视图容器
	private MyListPagerAdapter pageAdapter;//	列表页面适配器

	private int oldVersion = 0;//	老版本
	private int newVersion = -1;//	新版本
	private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();//	列表视图
	/**
	 * One flag per page. A flag turns true as soon as a load task is launched, not when it ends,
	 * so re-selecting that page rebinds from stored data.
	 */
	private Boolean[] signs;//	各页面是否已加载过数据
	/**
	 * Kept as a one-slot array so the final parameters and anonymous classes in getNextData can
	 * write the new cursor back. Holds the fileId of the last row loaded.
	 */
	private int[] thisLastdocID = new int[1];

	/**
	 * Index of the last loaded row, paired with thisLastdocID; together they form the paging
	 * cursor sent to the server.
	 */
	private int[] thisRowNumber = new int[1];
	private int thisColumnIndex = 0;//	当前栏目索引
	int thisColumnTopNum;//	栏目头条数量
	private HorizontalScrollView mHorizontalScrollView;
	
	private TextView mshd_question_text,mshd_searchdep_text;
	private LinearLayout questionBtn,searchDepBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate"); 

		mContext = getActivity();
		activity = getActivity();
		fragment = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;

		Log.i(TAG,"NewsListActivity===onCreate");

		isOnCreate = true;

		siteID = ReaderApplication.siteid;

		// getArguments() must not be null here, and it must carry the sliding view under
		// "myMoveView".
		myMoveView = getArguments().getParcelable("myMoveView");
		if(activity instanceof BaseSlidingFragmentActivity){
			((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
		}

		// Must run before onCreateView, because initView decides which buttons and click handlers
		// to use from thisColumnID and columnType.
		getColumnInfo();//	获取栏目参数
		TabBarView.isFirst=true;
		HomeSideShowView.startPosition = 0;
		HomeSideShowActivity.isDestory=false;
		// When the resource equals "yes", the page is not treated as the main view: the home photo
		// is hidden and the left-slide image is shown. Any other value marks it as the main view.
		String polymeryhomeString = getString(R.string.polymerization_home);
		if(polymeryhomeString !=null && polymeryhomeString.equals("yes")){
			HomeSideShowActivity.isMainView=false;
			SideNewsFragment.isNewsView =false;
			HomeMainView.photo.setVisibility(View.GONE);
			HomeMainView.slideLeftImageView.setVisibility(View.VISIBLE);
		}else{
			HomeSideShowActivity.isMainView=true;
			SideNewsFragment.isNewsView = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {		

		mContext = getActivity();
		activity = getActivity();
		
		// attachToRoot is false because the fragment framework attaches the returned view to its
		// container.
		View view = inflater.inflate(R.layout.side_fragment_mshd, container, false);
		
		initView(view);//	初始化视图
		
		// Runs each time the view is created; its onPreExecute empties the shared column list and
		// pages before fetching again.
		GetColumnsTask getColumnsTask = new GetColumnsTask();
		getColumnsTask.execute();
		
		return view;
	}

	@Override 
	public void onResume() {
		super.onResume(); 
	}                       

	/**
	 * 初始化栏目标签
	 */
	private void initColumnTab(){
		// With no columns, no tabs are built and the callback below is never registered.
		if (columns != null && columns.size()>0) {
			HomeMainView.tabBarView.setTabBar(mContext, columns, thisColumnIndex,theParentColumnId, myMoveView, new BaseActivity.ColumnCallBack() {

				@Override
				public void callBack(int index) {

					// 侧滑菜单处于展开或滑动状态时，先回到主界面
					int now_state = myMoveView.getNowState();
					// When the side menu is open or still sliding, the first tap only closes it
					// and the selected tab stays as it was.
					if(now_state==1 || now_state == 2){
						myMoveView.moveToMain(true);
						return;
					}
					Log.i(TAG,"initColumnTab,点击栏目,index==="+index);

					thisColumnIndex=index;
					// Jumps without animation. If index differs from the current page, the
					// ViewPager calls onPageSelected, which loads or rebinds that page.
					mshdViewPager.setCurrentItem(index, false);
					readApp.thisColumnID = columns.get(index).getColumnID();
					Log.i(TAG,"columnId==="+readApp.thisColumnID+",columnName==="+columns.get(index).getColumnName()+",类型是"+columns.get(index).getColumnType());

				}
			});
		}
	}

	/**
	 * 获取当前栏目信息，获取栏目列表并从中找出当前栏目
	 */
	protected void getCurrentColumnInfo(){
		// Replaces the shared static column list. currentColumn keeps its old value when no column
		// matches thisColumnID.
		columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);

		for (Column column : columns) {
			if (column.getColumnID() == thisColumnID) {
				currentColumn = column;
				break;
			}
		}
	}
	

	
	/**
	 * 初始化视图
	 * @param view	视图对象
	 */
	protected void initView(View view) {
		progressView = view.findViewById(R.id.progressinner);
		progressView.setBackgroundResource(R.drawable.background);
		progressView.setVisibility(View.VISIBLE);
		// One footer instance is shared by all pages, so code elsewhere checks getFooterViewsCount
		// before adding it to a list.
		footerView = new FooterView(mContext);//	实例化底部加载更多的按钮
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));//	设置底部按钮文字
		footerView.setGravity(Gravity.CENTER);//	设置居中对齐
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		columnHelper = new ColumnHelper(mContext);//	实例化帮助类

		mshdViewPager = (ViewPager) view.findViewById(R.id.mshd_vp);
		// Page changes drive data loading through MyOnPageChangeListener.
		mshdViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		pageAdapter = new MyListPagerAdapter();
		
		questionBtn = (LinearLayout) view.findViewById(R.id.mshd_btn_question);
		searchDepBtn = (LinearLayout) view.findViewById(R.id.mshd_btn_searchdep);
		mshd_question_text = (TextView) view.findViewById(R.id.mshd_question_text);
		mshd_searchdep_text = (TextView) view.findViewById(R.id.mshd_searchdep_text);
		
	
		// This single column ID hides the department-search button; every other column shows it.
		if(thisColumnID == 164967){
			searchDepBtn.setVisibility(View.GONE);
		}else{
			searchDepBtn.setVisibility(View.VISIBLE);
		}
		questionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickQuestion();
			}
		});
		searchDepBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickSearch();
			}
		});
		
		// columnType comes from getColumnInfo. Both image types attach the image click handler,
		// GoodArtcilePage attaches the news handler, and the two question-style types only set
		// isShowCreateButtonColumn. Any other type attaches no item click handler here.
		if ("ImageViewPage".equals(columnType)) {//如果当前栏目类型是图片，则显示图片
			setImageClick();
		}
		else if ("ImagePage".equals(columnType)) {//如果当前栏目类型是图片，则显示图片
			setImageClick();
		}
		else if ("GoodArtcilePage".equals(columnType)) {//如果当前栏目类型是图文，则显示图文
			setNewsClick();
		}
		else if ("AppraisalPage".equals(columnType)) {
			isShowCreateButtonColumn = true;
		}
		else if ("AskAnswerPage".equals(columnType)) {
			isShowCreateButtonColumn = true;
		}
	}
	
	/**
	 * currentColumn is set by MyAsyncTask.onPreExecute and when a loaded page is shown again. Before
	 * the first page load starts, it is null, and no question types are passed on.
	 */
	protected void onClickQuestion() {

		Intent intent = new Intent(getActivity(),MshdAskActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("siteid", siteID);
		bundle.putInt("parentColumnId", theParentColumnId);
		bundle.putString("typeStr", currentColumn == null ? "" : currentColumn.getColumnValue());

		intent.putExtras(bundle);

		startActivity(intent); 
		
	}
	
	/**
	 * Opens the sorted department list for this parent column, started for a result with request
	 * code 0.
	 */
	protected void onClickSearch(){
		
		Intent intent = new Intent(getActivity(),SortListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("parentColumnId",theParentColumnId);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 设置新闻页面的点击监听
	 */
	private void setNewsClick() {
		// Positions are offset by one because the list header takes position 0. For example,
		// tapping the first row (position 1) opens dataLists entry 0, and "currentID" is sent as
		// 0.
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Log.i(TAG,"此新闻稿件中没有视频信息");
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();//	束,用来装载一些数据
					Log.i(TAG,"点击查看新闻详情页");

					HashMap<String, String> dataMap = dataLists.get(position-1);
					bundle.putString("imageUrl",MapUtils.getString(dataMap, "imageUrl"));

					// The column ID is passed already formatted as a "&columnId=" query fragment;
					// the detail screen receives it in that form.
					bundle.putString("columnId", "&columnId="+thisColumnID);
					boolean isSearchResult = false;//	是否来自搜索结果
					bundle.putBoolean("isSearchResult", isSearchResult);						
					bundle.putInt("totalCounter", dataLists.size());
					bundle.putInt("currentID", position-1);
					bundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));
					bundle.putInt("thisParentColumnId", theParentColumnId);
					bundle.putString("thisParentColumnName", theParentColumnName);

					intent.putExtras(bundle);
					intent.setClass(activity, NewsContentViewActivity.class);

					// Started from the host activity with request code 201, so the result goes to
					// the activity, not to this fragment.
					activity.startActivityForResult(intent,201);
			} 

		});
	}
	
	
	private void setImageClick() {

		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// 侧滑菜单处于展开或滑动状态时，先回到主界面
				int now_state = myMoveView.getNowState();
				if(now_state==1 || now_state == 2){
					myMoveView.moveToMain(true);
					return;
				}

				HashMap<String, String> item = new HashMap<String, String>();
				Log.i(TAG,"OnItemClick单击了图片");

				// Position size+1 is the footer: it fails this test, so item stays an empty map
				// without "fileId" and the tap does nothing.
				if( dataLists != null && position <= dataLists.size()){
					item = dataLists.get(position-1);//列表头部占了一个位置
				}

				if( item != null && item.containsKey("fileId")){

					// detailsStyle stays 0 unless extproperty is a non-blank JSON object with a
					// "detailsStyle" entry. A value of 1 opens the news detail screen; any other
					// value opens the image viewer.
					String extproperty = MapUtils.getString(item, "extproperty");
					int detailsStyle = 0;//默认是默认样式
					if(extproperty !=null && !StringUtils.isBlank(extproperty)){
						HashMap<String, String> ext = JsonUtils.toHashMap(extproperty);
						if(ext !=null && ext.size() > 0){
							detailsStyle = MapUtils.getInteger(ext, "detailsStyle");//0：默认 1：新式样
						}
					}


					String itemFileId = MapUtils.getString(item, "fileId");
					String itemTitle = MapUtils.getString(item, "title");
					String contentUrl = MapUtils.getString(item, "contentUrl");
					String shareUrl = MapUtils.getString(item, "shareUrl");
					String videoUrl = MapUtils.getString(item, "videoUrl");
					String version = MapUtils.getString(item, "version");
					// Without a network connection only a toast is shown and no screen opens.
					if(InfoHelper.checkNetWork(mContext)){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						if(detailsStyle==1){//新式样
							bundle.putString("imageUrl",MapUtils.getString(item, "imageUrl"));

							bundle.putString("columnId", "&columnId="+thisColumnID);
							boolean isSearchResult = false;//	是否来自搜索结果
							bundle.putBoolean("isSearchResult", isSearchResult);						
							bundle.putInt("totalCounter", dataLists.size());
							bundle.putInt("currentID", position-1);
							bundle.putInt("theNewsID", MapUtils.getInteger(item, "fileId"));
							bundle.putInt("thisParentColumnId", theParentColumnId);
							bundle.putString("thisParentColumnName", theParentColumnName);

							intent.putExtras(bundle);
							intent.setClass(activity, NewsContentViewActivity.class);

							activity.startActivityForResult(intent,201);
						}else{//默认式样
							bundle.putString("title", itemTitle);
							bundle.putString("shareUrl", shareUrl);
							bundle.putInt("position", position);
							bundle.putString("theContentUrl", contentUrl);
							bundle.putBoolean("isCollect", false);
							bundle.putBoolean("isMore", isHashMore);
							// The image viewer gets the row's own data plus isHashMore. Unlike the
							// news path, position is passed here without subtracting the header.
							bundle.putString("fileId", itemFileId);
							bundle.putInt("theParentColumnId", theParentColumnId);
							bundle.putString("theParentColumnName", theParentColumnName);
							bundle.putString("columnId", "&columnId="+thisColumnID);
							intent.putExtras(bundle);
							intent.setClass(mContext, ImageViewActivity.class);
							
							// With isColumnThree set, the parent activity launches the viewer for
							// a result with request code 203; otherwise the viewer is started with
							// no result expected.
							if(readApp.isColumnThree){
								intent.setClass(activity.getParent(), ImageViewActivity.class);
								activity.getParent().startActivityForResult(intent, 203);
							}else{
								Log.i(TAG, "shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+theParentColumnId+",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);
								intent.setClass(mContext, ImageViewActivity.class);
								activity.startActivity(intent);
							}
						}
						
						
					}else{
						Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
					}
				}				
			}

		});
	}
	
	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}
	
	/**
	 * 获取栏目版本
	 * @param column	栏目对象
	 */
	public synchronized void getVersionByColumn(Column column) {
		if (column != null) {
			// 打开数据库
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);//	栏目详情
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			// 关闭数据库
			columnHelper.close();
		}
	}

	/**
	 * 更新栏目版本参数
	 * @param column		栏目对象
	 * @param iVersion		新版本号
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			// 打开数据库
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			// 关闭数据库
			columnHelper.close();
		}
	}
	private String columnType;

	/**
	 * 获取栏目的数据信息，包括栏目ID，父栏目ID和父栏目名称，栏目类型，栏目请求数据类型等
	 */
	private void getColumnInfo() {
		Bundle bundle = getArguments();
		if (bundle.containsKey("thisAttID")) {
			thisColumnID = bundle.getInt("thisAttID");
		} else {
			thisColumnID = 0;
		}
		// The argument column is the parent whose sub-columns become the pages, so the parent ID
		// starts equal to it. A missing "thisAttID" makes both 0.
		theParentColumnId = thisColumnID;

		if (bundle.containsKey("theParentColumnName")) {
			theParentColumnName = bundle.getString("theParentColumnName");
		} else {
			theParentColumnName = "";
		}
		if (bundle.containsKey("parentColumnType")) {
			theParentColumnType = bundle.getString("parentColumnType");
		} else {
			theParentColumnType = "";
		}

		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}
		//获取当前栏目的类型
		columnType= PListTypeXmlParser.GetValueById(thisColumnID+"", "ColumnType", mContext,readApp.map_map_Id_Url);
		
		// 根据栏目类型逻辑
		if (COLUMNS_NEWS_PAGE.equals(columnType)) {
			// 组合栏目数据时返回“栏目ID”+“;”+“栏目类型”，于是在这里进行解析，并赋值给ColumnID，ColumnType
			try {
				// For example, a ColumnValue of "123;ImagePage" gives thisColumnID 123 and
				// columnType "ImagePage". If the number fails to parse, both stay as before. If
				// the part after ';' is missing, thisColumnID changes but columnType stays
				// ColumnsNewsPage. theParentColumnId keeps the original ID in every case.
				String columnValue = PListTypeXmlParser.GetValueById(thisColumnID+"", "ColumnValue", mContext,readApp.map_map_Id_Url);
				columnValue.split(";");
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnType = columnValue.split(";")[1];
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		else if ("推荐".equals(theParentColumnName)) {
			columnDataType = 502;
			}
	}
	
	private int oldIndex; // 滑动页面的前一个位置
	
	/**
	 * Written by every load, refresh and load-more; the last one to finish decides whether the
	 * footer and the list-bottom listener fetch more.
	 */
	boolean isHashMore;//	是否加载更多

	/**
	 * 初始化滑动页面中的数据
	 */
	private void initViewPagerAdapterData(){
		// listViews is expected to be empty here, because GetColumnsTask.onPreExecute cleared it;
		// each page is appended at the index of its column.
		signs = new Boolean[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			signs[i]=false;
			// Copied into a final local so each page's refresh listener keeps its own column
			// index.
			final int index = i;//	当前索引
			final ListViewOfNews lv = new ListViewOfNews(mContext);
			lv.setFocusable(true);
			lv.setClipToPadding(false);
			lv.setHeaderDividersEnabled(false);
			lv.setBackgroundResource(R.color.newslist_bg);
			lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			lv.setSelector(R.color.transparent);
			lv.initColumnDateInfo(readerMsg, mContext);
			lv.setCacheColorHint(R.color.transparent);
			lv.setFadingEdgeLength(0);
			listViews.add(lv);
			lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

				@Override
				public void onRefresh() {
					Log.i(TAG,"listview下拉刷新,index==="+index);
					// 下拉刷新时，初始化分页数据
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					Log.i(TAG,"listview下拉刷新,columnId==="+columns.get(index).getColumnID());
					currentColumnData.put("columnId", columns.get(index).getColumnID());
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(lv,index);
					mListViewRefresh.execute(currentColumnData);
				}
			});

			lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

				@Override
				public void onGetBottom() {
					if(isHashMore){
						// This uses the adapter and thisColumnID fields, which belong to the
						// page loaded or shown most recently, not necessarily to this page's index.
						getNextData(adapter, thisColumnID, thisLastdocID, thisRowNumber);
					}
				}
			});

		}
		// Page 0 is loaded here directly. Marking it in signs makes a later onPageSelected(0)
		// rebind from stored data instead of fetching again.
		MyAsyncTask getListDataTask = new MyAsyncTask(columns, 0);
		getListDataTask.execute(listViews.get(0));
		signs[0]=true;
	}

	/**
	 * 获取下一页的数据
	 * @param adapter		适配器
	 * @param columnId		栏目ID
	 * @param thisLastdocID	列表最后一篇稿件Id
	 * @param thisRowNumber	最后一篇稿件在列表中的索引
	 */
	private void getNextData(final MshdAdapter2 adapter,final int columnId,final int[] thisLastdocID, final int[] thisRowNumber){
		// Switches the footer to its loading state. The no-argument Handler is bound to the
		// calling (UI) thread, so handleMessage runs there after the worker thread posts.
		ReaderApplication.isManualFlush = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		final Handler handler = new Handler(){//	处理函数

			@Override
			public void handleMessage(Message msg) {

				footerView.setTextView(mContext.getString(R.string.newslist_more_text));//		点击后，显示文字的改变
				footerView.setProgressVisibility(View.GONE);//		后图标不可见

				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);

				// A null map or a missing "hasMore" entry means no more pages. Otherwise new
				// Boolean(String) gives true only for the text "true", ignoring case.
				HashMap<String, Object> moreMap = (HashMap<String, Object>) msg.obj;
				if(moreMap != null && moreMap.containsKey("hasMore")){
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				}else{
					isHashMore = false;
				}

				// The new rows are appended to the stored list for this column and saved back. For
				// example, with 20 stored rows and 20 new ones the counter becomes 40,
				// thisRowNumber becomes 39, and thisLastdocID becomes the fileId of the last new
				// row.
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity, columnId);//	数据集合		

				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);	
				if(moreCounter > 0){
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);	
					if(moreList != null && currentList != null){
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(activity, currentList, columnId);
						DataAdapterFactory.setCurrentCounter(activity, currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);	
					//当前行	
					thisRowNumber[0] = readApp.currentCounter-1;	
					//当前Id
					thisLastdocID[0] = Integer.parseInt(moreList.get(moreCounter-1).get("fileId"));
				}
				//adapter的绑定
				adapter.setMyMoveView(myMoveView);
				// Rebinds the adapter passed in by the caller, even when moreCounter was 0, so the
				// list shows the stored rows as they now are.
				adapter.setData(currentList);
				adapter.InitTopListIndex();
				adapter.notifyDataSetChanged();

				// Acts on the page shown now. The footer is removed when the server reports no
				// more rows, and added back only if that list has no footer yet.
				if(isHashMore == false){//	如果没有更多
					listViews.get(thisColumnIndex).removeFooterView(footerView);//	取消底部按钮视图
				}else{
					if(listViews.get(thisColumnIndex).getFooterViewsCount()!=1){//	如果有更多，还是要加载底部按钮视图
						listViews.get(thisColumnIndex).addFooterView(footerView);
					}
				}
			};
		};
		new Thread(){
			// The order matters. columnTextFilesDocGenerate first fetches the next 20 items after
			// the cursor and writes them to local storage. getColumnArticalsMap then reads that
			// stored page back and hands it to the Handler.
			public void run() {
				//更新，获取列表后台最新的一些内容  
				if(LoginActivity.isLogin){
					// The logged-in overload also sends the user's credentials and app/customer
					// IDs; both overloads use the current cursor and a page size of 20.
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, thisLastdocID[0], thisRowNumber[0], 20,theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				}else{
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, thisLastdocID[0], thisRowNumber[0], 20,theParentColumnId);
				}

				HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(mContext, columnId, thisLastdocID[0],20, FileUtils.getStorePlace(),theParentColumnId);
				Message msg = handler.obtainMessage(0, map);
				handler.sendMessage(msg);

			}

		}.start();
	}

	/**
	 * 设置列表页面的数据呈现
	 * @param listView		列表视图
	 * @param columnId		栏目ID
	 */
	private void setListView(ListViewOfNews listView,final int columnId) {
		// Rebinds a page from local storage only, first 20 rows at offset 0, without any network
		// call, on the UI thread. Called when a loaded page is selected again and after a
		// pull-to-refresh.
		HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(mContext, columnId, 0,20, FileUtils.getStorePlace(),theParentColumnId);
		if(map != null){
			// Records the version of the stored data, or 0 when nothing is stored for the column.
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		}else{
			updateColumnVersion(currentColumn, 0);
		}

		if(map != null && map.containsKey("hasMore")){
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		}else{
			isHashMore = false;
		}


		DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(map), columnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);//	数据集合

		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());	
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);		

		// The cursor moves to the last stored row; an empty list leaves the cursor as it was.
		if(dataList != null  && readApp.currentCounter > 0){
			thisRowNumber[0] = readApp.currentCounter-1;													
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
			if(lastItem != null && lastItem.containsKey("fileId")){
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());																
			}
		}

		listView.setCacheColorHint(0);

		DataAdapterFactory.getDataList(activity, columnId);		
		// Uses currentColumn for the column type, so currentColumn must be set to a non-null
		// column before this call. Concatenating with "" turns the type value into a String.
		final MshdAdapter2 refreshAdapter = new MshdAdapter2(activity, DataAdapterFactory.getDataList(activity, columnId), theParentColumnId, theParentColumnName, thisColumnTopNum, columnId,currentColumn.getColumnType()+"");
		refreshAdapter.setMyMoveView(myMoveView);
		adapter = refreshAdapter;

		// Prevents adding the shared footer twice to the same list.
		if(listView.getFooterViewsCount() != 1){
			listView.addFooterView(footerView);
		}

		if (refreshAdapter != null) {
			listView.setAdapter(refreshAdapter);//适配器添加到列表中
		}

		refreshAdapter.setData(DataAdapterFactory.getDataList(activity, columnId));
		refreshAdapter.notifyDataSetChanged();

		// The footer click captures this adapter and columnId. The list-bottom listener, by
		// contrast, reads the adapter and thisColumnID fields at the time it fires.
		if (isHashMore) {
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextData(refreshAdapter, columnId, thisLastdocID, thisRowNumber);
				}
			});					
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		}else{					
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * Swaps the page currently selected with the progress view; when there are no pages, only the
	 * progress view changes.
	 */
	private void setProgressBar(boolean doing){
		if(doing){
			if(listViews != null && listViews.size() > 0){
				listViews.get(thisColumnIndex).setVisibility(View.GONE);
			}
			progressView.setVisibility(View.VISIBLE);//			进度条可见
		}else{
			if(listViews != null && listViews.size() > 0){
				listViews.get(thisColumnIndex).setVisibility(View.VISIBLE);
			}
			progressView.setVisibility(View.GONE);//			进度条不可见
		}
	}
	
	/**
	 * 获取栏目的异步任务
	 *
	 */
	private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected void onPreExecute() {
			
			// Empties the shared columns, the tab bar and the pages. Because the pager adapter
			// holds this same listViews list, the notify makes the pager drop its old pages.
			progressView.setVisibility(View.VISIBLE);
			columns.clear();//清空所有数据
			HomeMainView.tabBarView.clearTabBarView();
			listViews.clear();
			pageAdapter.setLists(listViews);
			pageAdapter.notifyDataSetChanged();
		}		
		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			
			// The generate call runs first so that getColumnsByAttId reads back what it stored for
			// this site and parent column.
			ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid, theParentColumnId, 0);
			
			// Replaces the static field from the worker thread; onPostExecute reads the field
			// rather than its parameter.
			columns = ReaderHelper.getColumnsByAttId(mContext,ReaderApplication.siteid, theParentColumnId);
			
			return columns;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Column> column) {
			// With no columns a "no data" toast is shown, and the pager still gets the now-empty
			// adapter.
			if (columns != null && columns.size() > 0) {
				initViewPagerAdapterData();
				initColumnTab();
				readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(0).getFullNodeName());
			}else{
				Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
			}
			progressView.setVisibility(View.GONE);
			pageAdapter.setLists(listViews);
			Log.i(TAG,"MyPageAdapter开始适配数据");
			// The adapter is set only after the pages exist, so the pager builds every page from
			// the filled list.
			mshdViewPager.setAdapter(pageAdapter);
			pageAdapter.notifyDataSetChanged();
			mshdViewPager.setCurrentItem(0);
			
		}
	}
	
	/**
	 * 异步任务，获取某一栏目的数据列表
	 * 
	 */
	private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews>{
		/**
		 * Loads the first 20 rows of one column. onPreExecute points the shared current-column
		 * fields at it on the UI thread and resets the cursor; doInBackground fetches from the
		 * server when a network is available and then reads the stored page; onPostExecute binds a
		 * new adapter to the returned list.
		 */
		ArrayList<Column> columnList;//栏目列表
		int index;//索引
		boolean isTrue;
		int columnId;
		Column column;//本任务的栏目
		public MyAsyncTask(ArrayList<Column> columnList,int index) {
			this.columnList = columnList;
			this.index=index;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG,"MyAsyncTask===onPreExecute");
			progressView.setVisibility(View.VISIBLE);
			currentColumn = columnList.get(index);//获取当前栏目
			column = currentColumn;
			columnId = columnList.get(index).getColumnID();//当前栏目Id
			thisColumnID = columnId;
			
			thisColumnName = columnList.get(index).getColumnName();
			thisColumnTopNum = columnList.get(index).getColumnTopNum();

			readApp.thisColumnID = columnId;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG,"MyAsyncTask===readApp.thisColumnName==="+readApp.thisColumnName);
			Log.i(TAG,"MyAsyncTask===readApp.thisColumnID==="+readApp.thisColumnID);

			//初始化
			thisLastdocID[0] = 0;
			thisRowNumber[0] = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// Event tag is "parentId-pageIndex", for example "10-2" for parent 10 and page 2;
			// thisColumnIndex is already set by onPageSelected before the task starts.
			String tag = theParentColumnId+"-"+thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}
		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG,"MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);//	设置参数
			if (InfoHelper.checkNetWork(mContext)) {//	检查网络
				// 根据栏目信息，获取服务器上最新数据，写入到本地
				if(LoginActivity.isLogin){//	登陆
					Log.e("KKKKKKKKKKKKKK", "登陆22222222222222222222222222222");
					// The logged-in call sends the application-wide column version, while the
					// anonymous call sends this fragment's columnVersion.
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, ReaderApplication.columnVersion, 0, 0, 20,theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);

				}else{
					Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");

					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, 0, 0, 20,theParentColumnId);

				}
			}

			// Read even without a network, so a column shows whatever was stored by an earlier
			// fetch.
			HashMap<String, Object> map = ReaderHelper.getColumnArticalsMap(mContext, columnId, 0,20, FileUtils.getStorePlace(),theParentColumnId);

			if(map != null){
				updateColumnVersion(column, MapUtils.getInteger(map, "version"));
			}else{
				updateColumnVersion(column, 0);
			}

			if(map != null && map.containsKey("hasMore")){
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			}else{
				isHashMore = false;
			}

			DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(map), columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);//	数据集合

			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());	
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);		

			// The cursor is the shown page's: a page selected meanwhile has set its own.
			if(dataList != null  && readApp.currentCounter > 0 && columnId == thisColumnID){
				thisRowNumber[0] = readApp.currentCounter-1;													
				HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
				if(lastItem != null && lastItem.containsKey("fileId")){
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());																
				}
			}

			params[0].setCacheColorHint(0);
			
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {//result是上面doInBackground的返回值
			// The shared footer is attached first and removed further down when there is nothing
			// more to load.
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId==="+columnId+",thisColumnTopNum==="+thisColumnTopNum);
			// Replaces the rows the item click handlers index into.
			dataLists = DataAdapterFactory.getDataList(activity, columnId);//	数据集合
			// The task's own column: currentColumn may belong to a page selected meanwhile.
			adapter = new MshdAdapter2(activity, dataLists, theParentColumnId, theParentColumnName, thisColumnTopNum, columnId,column.getColumnType()+"");
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				result.setAdapter(adapter);
			}
			adapter.setData(DataAdapterFactory.getDataList(activity, columnId));
			adapter.notifyDataSetChanged();
			
			if (isHashMore) {
				footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getNextData(adapter, columnId, thisLastdocID, thisRowNumber);
					}
				});					
				footerView.setTextView(mContext.	getString(R.string.newslist_more_text));
			}else{			
				result.removeFooterView(footerView);	
						}
			// Reloads columnVersion after doInBackground stored the new version, so getNextData
			// sends it with the next request.
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);
			readApp.thisColumnID = columnId;
		}

	}
	

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Positions beyond the column list are ignored. The first visit to a page starts
		 * MyAsyncTask; later visits point the shared fields at that column and rebind it with
		 * setListView, which reads stored data only.
		 */
		@Override
		public void onPageSelected(int position) {
			Log.i(TAG,"页面发生改变,position==="+position);
			if(position<columns.size()){
				HomeMainView.tabBarView.freshAnimalScroll(position);
				thisColumnIndex=position;
				readApp.thisColumnID = columns.get(position).getColumnID();
				Log.i(TAG,"页面发生改变,columnId=="+columns.get(position).getColumnID());
				if(!signs[position]){
					MyAsyncTask getListDataTask = new MyAsyncTask(columns, position);
					getListDataTask.execute(listViews.get(position));
					signs[position]=true;
				}else{
					mshdViewPager.setCurrentItem(position);
					currentColumn = columns.get(position);
					thisColumnID = columns.get(position).getColumnID();
					thisColumnTopNum = columns.get(position).getColumnTopNum();
					setListView(listViews.get(position), columns.get(position).getColumnID());
				}
				readApp.thisColumnID=columns.get(position).getColumnID();
			}
		}
	}

	/**
	 * Each page object is the ListViewOfNews itself. instantiateItem adds the stored view, and
	 * destroyItem removes it from the pager while keeping it in the list, so a page keeps its
	 * adapter and scroll state. Returning POSITION_NONE makes notifyDataSetChanged rebuild every
	 * page.
	 */
	private class MyListPagerAdapter extends PagerAdapter {
		private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();//列表视图
		public void setLists(ArrayList<ListViewOfNews> listViews) {
			// Keeps the caller's list reference, not a copy, so pages later added to the
			// fragment's listViews show up after a notify.
			this.listViews = listViews;
		}
		@Override
		public int getCount() {
			return listViews ==null? 0:listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			try {
				// After GetColumnsTask clears the list, the position may no longer exist; the
				// exception is caught and printed.
				if (listViews.size() >0) {		
					((ViewPager)viewPager).removeView(listViews.get(position));//删除页卡
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			Log.i(TAG,"instantiateItem===position==="+position);
			((ViewPager)viewPager).addView(listViews.get(position));//这个方法用来实例化页卡
			listViews.get(position).invalidate();
			return listViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private boolean isShowCreateButtonColumn = false;//	是否显示创建按钮
	/**
	 * Pull-to-refresh for one page. The result is the download flag: -1 when there is no network
	 * or no parameters, otherwise the value returned by columnTextFilesDocGenerate.
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		ListViewOfNews listView;//	列表视图
		int columnId;//	栏目ID
		int index;//	索引
		
		public NewsListViewPagerRefresh() {
		}
		public NewsListViewPagerRefresh(ListViewOfNews lv,int index) {
			this.listView=lv;
			this.index=index;
		}
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {

			int iDownFlag = -1;
			int iSize = params.clone().length;
			// Without a network, or with no parameter map, nothing is downloaded and the flag
			// stays -1.
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				columnId=iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");

				Log.i(TAG,"下拉刷新===columnId==="+iColumnId+"columnVersion==="+iColumnVersion);

				Log.i(TAG,"下拉刷新,doInBackground==columnId=="+columnId+",thisColumnIndex=="+thisColumnIndex);
				ReaderApplication.isManualFlush = true;
				if(LoginActivity.isLogin){//	登陆了
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				}else{
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}

			//			更新栏目分类信息
			ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			columns =ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
			thisColumnTopNum = columns.get(thisColumnIndex).getColumnTopNum();
			
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Always ends the list's refresh state first. Flags 0 and 1 rebind the page from
			// storage; -1 only hides the progress bar, and any other value changes nothing more.
			listView.onRefreshComplete();
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			case 1:AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			setListView(listView, columnId);
			break;
			}
		}
	}
	
	
}
