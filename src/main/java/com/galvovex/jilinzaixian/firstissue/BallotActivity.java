/*
 * Shows one column's vote options as a paged list, where the user can open an option's detail page
 * or vote for it. onCreate binds the views, reads the intent extras, then loads the first page of
 * up to 50 items on a background task through ReaderHelper. The items are stored in
 * DataAdapterFactory under columnId and rendered by a vertical or horizontal adapter, chosen by
 * votetype. Both adapters read and replace the activity's shared dataList, drawing item 0 as a
 * header banner and the other items as vote rows. Paging keeps a cursor of the last item's fileId
 * and row index, and votes are posted to the server and remembered per item in "VotePreferences".
 */
package com.galvovex.jilinzaixian.firstissue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.AndroidReader;
import com.galvovex.jilinzaixian.activity.BaseActivity;
import com.galvovex.jilinzaixian.activity.NewsContentViewActivity;
import com.galvovex.jilinzaixian.adapter.DataAdapterFactory;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.HttpUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.view.FooterView;
import com.galvovex.jilinzaixian.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BallotActivity extends BaseActivity {
	/**
	 * Tag for the Log calls in the adapters and dealItemClick.
	 */
	private String TAG = "BallotActivity";
	private ProgressBar progressBar;
	private LinearLayout ll_content;
	private ListViewOfNews listView;
	private int parentColumnId;
	private int columnId;
	private int votetype;
	
	private LayoutInflater mInflater = null;
	private FooterView footerView = null;

	/**
	 * Set from the "hasMore" entry of each fetched map and false when that entry is absent; it
	 * decides whether the "more" footer stays on the list.
	 */
	private boolean isHashMore = false;
	/**
	 * Shared by both adapters, the vote listeners and openItem; background loads replace it
	 * wholesale. Index 0 is the header item, and options start at 1.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/**
	 * Paging cursor: the fileId of the last loaded item and that item's row index, both sent by
	 * getNextData to fetch the following page. After a first page of 50 items, thisRowNumber[0] is
	 * 49 and thisLastdocID[0] is item 49's fileId.
	 */
	private int[] thisLastdocID = new int[1];
	private int[] thisRowNumber = new int[1];
	/**
	 * Set by setVerticalListData; getNextData reads it to choose which adapter to update.
	 */
	private boolean isVertical = false;
	
	private ImageLoader imageLoader;
	/**
	 * Request code for the detail page; onActivityResult reloads the list for any result carrying
	 * it.
	 */
	private static final int VOTE_CODE = 56789123;
	private ImageLoadingListener animateFirstListener;
	
	/**
	 * Reassigned each time an adapter builds row 0, so setTopViewData always writes into the
	 * current header row.
	 */
	private ImageView topImageView;
	private TextView topTextTitle;
	
	private BallotActivity.BallotVoteType1vertical VAdapter;
	private BallotActivity.BallotVoteType2Horizontal HAdapter;
	/**
	 * Overwritten for every row built and read right after, so it holds only the most recent row's
	 * count.
	 */
	private String voteCount;
	private TextView textViewCheck;
	private View loadingmask;
	private HomeSideShowView myMoveView;
	private ImageView back;
	private TextView ballotCheck;
	/**
	 * From the intent extras; when true, vote buttons show an ended label and get no click
	 * listener. The value is also forwarded to the detail page.
	 */
	private boolean isOver;
	
	/**
	 * Runs on the main thread, so background loads can show toasts through it: what 1 reports that
	 * no articles were fetched for the column, and what 2 that the column itself was not fetched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "服务器忙,没有取到栏目下的稿件", Toast.LENGTH_SHORT).show();
				break;
			case 2: 
				Toast.makeText(mContext, "服务器忙,没有取到栏目", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ballot_activity);
		initView();
		getIntentData();
		loadingData();
	}
	
	/**
	 * Assumes the intent has extras. Missing int keys read as 0, so an absent "votetype" selects
	 * the vertical layout. The "votenodeid" extra becomes columnId.
	 */
	private void getIntentData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		parentColumnId=bundle.getInt("parentColumnId");
		myMoveView = bundle.getParcelable("myMoveView");
		votetype= bundle.getInt("votetype");
		columnId = bundle.getInt("votenodeid");
		isOver = bundle.getBoolean("isOver");
	}

	/**
	 * Registers this activity with the application, prepares the image loader and the footer, and
	 * wires list refresh, item clicks, bottom-reached paging, the back button and the check
	 * button.
	 */
	private void initView(){
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Evaluated once at creation; a later change in connectivity does not change this setting
		// here.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		
		mInflater = LayoutInflater.from(mContext);
		footerView = new FooterView(mContext);
		footerView.setTextView("查看更多投票");
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
		progressBar = (ProgressBar) findViewById(R.id.ballot_activity_progress);
		ll_content = (LinearLayout) findViewById(R.id.ballot_content);
		listView= (ListViewOfNews) findViewById(R.id.ballot_activity_lv);
		loadingmask =  findViewById(R.id.loading_mask);
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				RefreshData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both adapters return the position as the item id, so this passes the row's index
				// into dataList.
				openItem((int)parent.getAdapter().getItemId(position)); 
			}
		});
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

			@Override
			public void onGetBottom() {
				// Reaching the list bottom loads the next page, just as a footer click does.
				getNextData();
			}
		});
		
		back = (ImageView) findViewById(R.id.ballot_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ballotCheck = (TextView) findViewById(R.id.ballot_check);
		ballotCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens SortBallotActivity for the same column.
				Intent intent = new Intent(instance,SortBallotActivity.class);
				intent.putExtra("columnId", columnId);
				startActivity(intent);
			}
		});
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored, so returning from the detail page in any way reloads the first
		// page, including vote counts.
		if(requestCode == VOTE_CODE ){
			RefreshData();
		}
	}

	/**
	 * Looks up the item at this index and opens its detail page through dealItemClick, passing the
	 * item's imageUrl.
	 */
	protected void openItem(int itemId) {
		if(itemId == 0){
			dealItemClick(null, null, dataList.get(itemId), itemId, dataList.get(itemId).get("imageUrl"));
		}else {
			dealItemClick(null, null, dataList.get(itemId), itemId, (dataList.get(itemId)).get("imageUrl"));
		}
	}

	/**
	 * Loads the first page (cursor 0, row 0, 50 items) in the background, stores it in
	 * DataAdapterFactory under columnId and reads it back into dataList, then builds the adapter
	 * on the main thread.
	 */
	private void loadingData(){
		new AsyncTask<Void, Void, ArrayList<HashMap<String,String>>>(){
			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			};
			@Override
			protected ArrayList<HashMap<String,String>> doInBackground(Void... params) {
				ReaderHelper.columnTextFilesDocGenerate (mContext, ReaderApplication.columnServer, columnId, 0, 0, 0, 50, parentColumnId);
				HashMap<String,Object> cMap = ReaderHelper.getColumnArticalsMap (mContext, columnId, 0, 50, FileUtils.getStorePlace(), parentColumnId);
				if (cMap != null) {
					DataAdapterFactory.setDataList (instance, ReaderHelper.getColumnArticalsList(cMap), columnId);
					dataList = DataAdapterFactory.getDataList(instance, columnId);
					// Boolean(String) is true only for "true", ignoring case. A stored Boolean
					// true becomes "true" and gives true; any other value gives false.
					if (cMap.containsKey("hasMore"))
						isHashMore = new Boolean( String.valueOf(cMap.get("hasMore")) );
					else
						isHashMore = false;
					if(dataList != null && dataList.size() > 0){
						// Moves the cursor to the last item. With 30 items, thisRowNumber[0] is 29
						// and thisLastdocID[0] is the fileId of item 29.
						thisRowNumber[0] = dataList.size() - 1;
						HashMap<String, String> lastItem= dataList.get(thisRowNumber[0]);
						if(lastItem != null && lastItem.containsKey("fileId")){
							thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
						}
					}
				}else{
					// A toast needs the main thread, so the failure is posted to handler.
					Message msg= Message.obtain();
					msg.what=1;
					handler.sendMessage(msg);
				}
				// When cMap is null, the previous dataList is returned unchanged.
				return dataList;
			};
			protected void onPostExecute(ArrayList<HashMap<String,String>> result) {
				progressBar.setVisibility(View.GONE);
				// More than one item is needed because item 0 only fills the header; a header
				// alone leaves the list without an adapter.
				if(result != null && result.size() > 1){
					if(votetype == 0){
						setVerticalListData();
					}else {
						setHorizontalListData();
					}
				}

			};
		}.execute();
	}
	
	/**
	 * Same load as loadingData, but it first sets the manual-flush flag and ends the
	 * pull-to-refresh state instead of hiding the progress bar. A new adapter resets the list to
	 * the first page.
	 */
	private void RefreshData(){
		new AsyncTask<Void, Void, ArrayList<HashMap<String,String>>>(){
			@Override
			protected ArrayList<HashMap<String,String>> doInBackground(Void... params) {
				ReaderApplication.isManualFlush = true;
				ReaderHelper.columnTextFilesDocGenerate (mContext, ReaderApplication.columnServer, columnId, 0, 0, 0, 50, parentColumnId);
				HashMap<String,Object> cMap = ReaderHelper.getColumnArticalsMap (mContext, columnId, 0, 50, FileUtils.getStorePlace(), parentColumnId);
				if (cMap != null) {
					DataAdapterFactory.setDataList (instance, ReaderHelper.getColumnArticalsList(cMap), columnId);
					dataList = DataAdapterFactory.getDataList(instance, columnId);
					if (cMap.containsKey("hasMore"))
						isHashMore = new Boolean( String.valueOf(cMap.get("hasMore")) );
					else
						isHashMore = false;
					if(dataList != null && dataList.size() > 0){
						thisRowNumber[0] = dataList.size() - 1;
						HashMap<String, String> lastItem= dataList.get(thisRowNumber[0]);
						if(lastItem != null && lastItem.containsKey("fileId")){
							thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
						}
					}
				}else{
					Message msg= Message.obtain();
					msg.what=1;
					handler.sendMessage(msg);
				}
				return dataList;
			}
			protected void onPostExecute(ArrayList<HashMap<String,String>> result) {
				listView.onRefreshComplete();
				if(result != null && result.size() > 1){
					if(votetype == 0){
						setVerticalListData();
					}else {
						setHorizontalListData();
					}
				}
			};
		}.execute();
	}

	protected void setVerticalListData() {
		// The footer count check keeps a second copy from being added when the list is rebuilt
		// after a refresh. Adding it before setAdapter matches ListView's older rule that footers
		// precede the adapter.
		if(listView.getFooterViewsCount() != 1){
			listView.addFooterView(footerView);
		}
		isVertical = true;
		VAdapter = new BallotVoteType1vertical();
		listView.setAdapter(VAdapter);
		if(isHashMore){
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNextData();
				}
			});
			footerView.setTextView("查看更多投票");
		}else{
			// Without more pages the footer is removed right after being added, so only the
			// options show.
			listView.removeFooterView(footerView);
		}
	}
	/**
	 * Fetches the next page on a plain thread and merges it on the main thread through a local
	 * Handler. This local handler hides the field handler and is created on the calling thread,
	 * the UI thread for both callers.
	 */
	protected void getNextData() {
		ReaderApplication.isManualFlush = true;
		footerView.setTextView("查看更多投票");
		footerView.setProgressVisibility(View.VISIBLE);

		// Shows the reader's global progress indicator, which handleMessage hides again.
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);

				AndroidReader.progressBarDisplay(false, readApp.thisAttName);

				// A null map leaves isHashMore false, so the footer is removed below.
				HashMap<String,Object> moreMap  = (HashMap<String, Object>) message.obj;
				
				if (moreMap != null && moreMap.containsKey("hasMore")){
					isHashMore = new Boolean( String.valueOf(moreMap.get("hasMore")) );
				}else
					isHashMore = false;

				// This local list hides the field: it is the stored list for this column, new
				// items are appended to it and it is saved back, then setDataV or setDataH copies
				// it into the field.
				ArrayList<HashMap<String,String>> dataList = DataAdapterFactory.getDataList (instance, columnId);
				
				int moreCounter = ReaderHelper.getColumnArticalsCount (moreMap);
				
				// The cursor moves only when the page has items. With 50 items loaded and 20 more:
				// currentCounter becomes 70, thisRowNumber[0] becomes 69 and thisLastdocID[0]
				// becomes the 20th new item's fileId.
				if (moreCounter > 0) {
					ArrayList<HashMap<String,String>> moreList =  ReaderHelper.getColumnArticalsList (moreMap);
					if (moreList != null && dataList != null) {
						dataList.addAll(moreList);
						DataAdapterFactory.setDataList (instance, dataList, columnId);
						DataAdapterFactory.setCurrentCounter (instance, dataList.size());
					}

					readApp.currentCounter = DataAdapterFactory.getCurrentCounter (instance);

					thisRowNumber[0] = readApp.currentCounter - 1;
					thisLastdocID[0] = Integer.parseInt (moreList.get(moreCounter - 1).get("fileId"));
				}
								
				// Updates the existing adapter in place, keeping the scroll position, unlike
				// RefreshData, which builds a new one.
				if(isVertical){
					VAdapter.setDataV(dataList);
					VAdapter.notifyDataSetChanged();
				}else{
					HAdapter.setDataH(dataList);
					HAdapter.notifyDataSetChanged();
				}
				
				// Re-adds the footer only when it is missing, so later pages never stack footers.
				if (isHashMore==false){
					listView.removeFooterView(footerView);
				} else {
					if (listView.getFooterViewsCount() != 1){
						listView.addFooterView(footerView);
					}
				}

			}
		};
		new Thread(){
			@Override
			public void run() {
			
				// Sends the cursor and the same 50-item page size as the first load.
				ReaderHelper.columnTextFilesDocGenerate (mContext, ReaderApplication.columnServer, columnId, 0, thisLastdocID[0], thisRowNumber[0], 50, parentColumnId);
				HashMap<String,Object> moreMap = ReaderHelper.getColumnArticalsMap (mContext, columnId, thisLastdocID[0], 50, FileUtils.getStorePlace(),parentColumnId);
				Message msg = handler.obtainMessage(0, moreMap);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same flow as setVerticalListData but with the horizontal adapter. isVertical is left
	 * unchanged.
	 */
	private void setHorizontalListData() {
		if(listView.getFooterViewsCount() != 1){
			listView.addFooterView(footerView);
		}
		HAdapter = new BallotVoteType2Horizontal();
		listView.setAdapter(HAdapter);
		if(isHashMore){
			footerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getNextData();
				}
			});
			footerView.setTextView("查看更多投票");
		}else{
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Adapter over the activity's dataList; setDataV replaces that field, so the listeners and
	 * openItem see the same list.
	 */
	class BallotVoteType1vertical extends BaseAdapter{
		public void setDataV (ArrayList<HashMap<String,String>> dataV) {
			dataList = dataV;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows.
			return (dataList==null)?0:dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if(position==0){//如果在第0行则设置轮播图片数据
				view = View.inflate(mContext, R.layout.ballot_top_view, null);
				topImageView = (ImageView) view.findViewById(R.id.ballot_topImageView);
				topTextTitle = (TextView) view.findViewById(R.id.ballot_topTitle);
				setTopViewData(dataList.get(position));
			}
			else{
				view = View.inflate(mContext, R.layout.ballotlistview_item_vertical, null);
				TextView ballotV_Name = (TextView) view.findViewById(R.id.ballotV_item_title);
				TextView ballotV_Job = (TextView) view.findViewById(R.id.ballotV_item_abstract);
				TextView ballotV_num = (TextView) view.findViewById(R.id.ballotV_num);
				ImageView ballotV_image = (ImageView) view.findViewById(R.id.ballotV_item_image);
				TextView ballotV_votBtn = (TextView) view.findViewById(R.id.ballot_check);
				HashMap<String, String> thisMap = dataList.get(position);
				Log.i(TAG, "position==="+position+",thisMap==="+thisMap);
				String imageUrl = MapUtils.getString (thisMap, "imageUrl");
				// A blank URL gets the default drawable; otherwise the loader fetches it and fades
				// it in on first display.
				if (StringUtils.isBlank(imageUrl)) {
					ballotV_image.setBackgroundResource(R.drawable.list_image_default);
				}else {
					imageLoader.displayImage(imageUrl, ballotV_image, null, animateFirstListener);
				}
				String name = MapUtils.getString(thisMap, "title");
				String job = MapUtils.getString(thisMap, "attAbstract");
				String ext = MapUtils.getString(thisMap, "extproperty");
				HashMap<String, String> extproperty = null ;
				// "extproperty" holds a JSON string; the count comes from its "voteCount" key and
				// stays empty when ext is blank.
				if(!StringUtils.isBlank(ext)){
					extproperty = JsonUtils.toHashMap(ext);
				}
				voteCount = "";
				if(extproperty != null){
					 voteCount = MapUtils.getString(extproperty, "voteCount");
				}
				ballotV_Name.setText(name);
				ballotV_Job.setText(job);
				ballotV_num.setText(voteCount);
				// For an ended vote the button only shows the ended label, and clicks do nothing.
				if(isOver){
					ballotV_votBtn.setText("已结束");
				}else {
					// The listener keeps the row position and looks up the item in dataList when
					// clicked.
					ballotV_votBtn.setOnClickListener(new VotBtnOnClickListener(position));
				}
			}
			return view;
		}
		
		
		
	}
	
	
	/**
	 * Reads the item's fileId when clicked, not when the row is built, then passes it with
	 * columnId as text to dealvote.
	 */
	class VotBtnOnClickListener implements View.OnClickListener{

		private int position;
		VotBtnOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			String theNewsID = dataList.get(position).get("fileId");
			dealvote(columnId+"",theNewsID);
		}
		
	}
	
	/**
	 * Same data contract as the vertical adapter, but rows use the horizontal layout with a
	 * Button.
	 */
	class BallotVoteType2Horizontal extends BaseAdapter{
		
			
		public void setDataH (ArrayList<HashMap<String,String>> dataH) {
			dataList = dataH;
		}
		
		@Override
		public int getCount() {
			return (dataList==null)?0:dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(position==0){//如果在第0行则设置轮播图片数据
				view = View.inflate(mContext, R.layout.ballot_top_view, null);
				topImageView = (ImageView) view.findViewById(R.id.ballot_topImageView);
				topTextTitle = (TextView) view.findViewById(R.id.ballot_topTitle);
				setTopViewData(dataList.get(position));
			}
			else{
				// Row fields are filled exactly as in the vertical adapter: image or default
				// drawable, title, abstract, and the count from extproperty.
				view = View.inflate(mContext, R.layout.ballotlistview_item_horizontal, null);
				ImageView ballotH_image = (ImageView) view.findViewById(R.id.ballotH_item_image);
				TextView ballotH_Name = (TextView) view.findViewById(R.id.ballotH_item_title);
				TextView ballotH_info = (TextView) view.findViewById(R.id.ballotH_item_abstract);
				TextView ballotH_num = (TextView) view.findViewById(R.id.ballotH_num);
				Button ballotH_btn = (Button) view.findViewById(R.id.ballotH_submit);
				HashMap<String, String> thisMap = dataList.get(position);
				Log.i(TAG, "position==="+position+",thisMap==="+thisMap);
				String imageUrl = MapUtils.getString (thisMap, "imageUrl");
				if (StringUtils.isBlank(imageUrl)) {
					ballotH_image.setBackgroundResource(R.drawable.list_image_default);
				}else {
					imageLoader.displayImage(imageUrl, ballotH_image, null, animateFirstListener);
				}
				String name = MapUtils.getString(thisMap, "title");
				String info = MapUtils.getString(thisMap, "attAbstract");
				String ext = MapUtils.getString(thisMap, "extproperty");
				HashMap<String, String> extproperty = null ;
				if(!StringUtils.isBlank(ext)){
					  extproperty = JsonUtils.toHashMap(ext);
				}
				voteCount = "";
				if(extproperty != null){
					 voteCount = MapUtils.getString(extproperty, "voteCount");
				}
				ballotH_Name.setText(name);
				ballotH_info.setText(info);
				ballotH_num.setText(voteCount);
				if(isOver){
					ballotH_btn.setText("已结束");
				}else {
					ballotH_btn.setOnClickListener(new VotBtnOnClickListener(position));
				}
				
			}
			return view;
		}
	}
	private   class ViewHolder {
		ImageView ballotH_image;
		TextView ballotH_Name;
		TextView ballotH_info;
		TextView ballotH_num;
		Button ballotH_btn;
	}

	

	/**
	 * Fades an image in over 100 ms the first time its URI loads with a bitmap. The static
	 * synchronized list is shared by all listeners and kept for the process's life, so later
	 * displays of that URI skip the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = ((ImageView) view);
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				if(loadedImage != null ){
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Requires topImageView and topTextTitle to be set by the row-0 branch just before. A blank
	 * URL shows the waiting drawable, and a null map leaves the header as inflated.
	 */
	protected void setTopViewData(HashMap<String, String> mapData) {
		if (mapData != null) {
			String  imageUrl = MapUtils.getString(mapData, "imageUrl");
			if (!StringUtils.isBlank(imageUrl)) {
				Log.d("dbg", "NewsAdapter imageUrl == "+imageUrl);
				imageLoader.displayImage(imageUrl, topImageView, null, animateFirstListener);
			}else{
				topImageView.setBackgroundResource(R.drawable.waiting);
			}
			topTextTitle.setText(MapUtils.getString(mapData, "title"));
		}
		
	}

	/**
	 * Opens NewsContentViewActivity for the item with VOTE_CODE, so returning reloads the list.
	 * columnId is sent both as text and as thisParentColumnId, and totalCounter is fixed at 1.
	 */
	private void dealItemClick(TextView txtTitle,TextView txtDigest,
			HashMap<String, String> thisMap, int currentID, String imageUrl) {
		Log.i(TAG, "点击了新闻");
		Intent intent=new Intent();
		Bundle bundle=new Bundle();

		Log.i(TAG, "点击查看新闻详情页");
		bundle.putString("imageUrl", imageUrl);
		Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl===="+imageUrl);
		
		bundle.putString("columnId", columnId+"");
		bundle.putBoolean("isOver", isOver);
		bundle.putInt("totalCounter", 1);
		bundle.putInt("currentID", currentID);
		// The detail page finds the item by its fileId read as an integer.
		bundle.putInt("theNewsID", MapUtils.getInteger (thisMap, "fileId"));
		bundle.putInt("thisParentColumnId", columnId);
		bundle.putString("thisParentColumnName", "");
		intent.putExtras(bundle);
		intent.setClass(instance, NewsContentViewActivity.class);
		startActivityForResult(intent, VOTE_CODE);
	}
	
	/**
	 * The preference key is the item's fileId, and it is set only after a successful vote, so
	 * failed votes can be retried while a recorded vote shows a warning toast.
	 */
	public void dealvote(String columnId,String theNewsID){
			SharedPreferences sp = getSharedPreferences("VotePreferences", Context.MODE_PRIVATE);
			boolean isVoted = sp.getBoolean(theNewsID+"", false);
			if (!isVoted) {
				VoteInListAsyncTask voteTask = new VoteInListAsyncTask(BallotActivity.this, theNewsID, columnId);
				voteTask.execute();
			} else {
				Toast.makeText(mContext, "您已投过票，请勿重复投票", Toast.LENGTH_LONG).show();
			}
	}
	/**
	 * 在投票列表中对某个内容进行投票操作
	 * */
	class VoteInListAsyncTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;
		private String theNewsID;
		private String columnId;
		/**
		 * Filled in the background with the server's response and read in onPostExecute.
		 */
		HashMap<String, String> voteResult;

		VoteInListAsyncTask(Context context, String theNewsID, String columnId) {
			this.context = context;
			this.columnId = columnId;
			this.theNewsID = theNewsID;
		}

		protected void onPreExecute() {
			// The mask covers the screen while the request runs.
			loadingmask.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			HttpUtils mHttp = new HttpUtils();
			// Form fields are the column id and the item's fileId as "optionIds", posted to the
			// column server's "voteItem" path.
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("columnId", columnId));
			data.add(new BasicNameValuePair("optionIds", theNewsID+""));
			String strServerUrl = ReaderApplication.columnServer + "voteItem";
			voteResult = mHttp.httpPostForm(strServerUrl, data);
			// The result travels in voteResult, not in the return value.
			return null;
		}

		@Override
		protected void onPostExecute(Integer ret) {
			loadingmask.setVisibility(View.GONE);
			// Success means the "success" value equals "true"; the item is then recorded in
			// preferences, committed synchronously, and the list reloaded to show new counts.
			if (voteResult.get("success").equals("true")) {
				Toast.makeText(context, "投票成功！", Toast.LENGTH_LONG).show();
				SharedPreferences sp = context.getSharedPreferences("VotePreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(theNewsID+"", true);
				editor.commit();
				RefreshData();
			} else {
				Toast.makeText(context, "投票失败，请稍后重试。", Toast.LENGTH_LONG).show();
			}
		}
	}
}
