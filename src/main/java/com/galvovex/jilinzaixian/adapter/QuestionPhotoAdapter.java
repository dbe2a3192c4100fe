/*
 * Feeds a list of question posts under a header banner: position 0 is a clickable banner image and
 * positions 1..n bind the maps in dataList (title, image, poster nickname and face from a JSON
 * extproperty, relative time, like and comment counts). A like tap checks and records liked ids in
 * PriseProvider, posts the like in an AsyncTask and bumps greatCount in dataList before
 * notifyDataSetChanged rebinds. A comment tap opens CommentCommitActivity and remembers the row,
 * so a later setCommentsCount call fetches that row's new count on a worker thread and writes it
 * back through a Handler. A share tap runs OnekeyShare, whose callbacks are posted to the main
 * looper and, on success, report a task event that may award points.
 */
package com.galvovex.jilinzaixian.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jilinzaixian.activity.CommentCommitActivity;
import com.galvovex.jilinzaixian.activity.SideAskPageActivity;
import com.galvovex.jilinzaixian.bean.Account;
import com.galvovex.jilinzaixian.common.DateUtils;
import com.galvovex.jilinzaixian.common.HttpUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.common.ToastUtils;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.jilinzaixian.provider.PriseProvider;
import com.galvovex.jilinzaixian.view.DynamicHeightImageView;
import com.galvovex.jilinzaixian.view.SelfadaptionImageView;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 回答提问列表的适配器
 */
public class QuestionPhotoAdapter extends BaseAdapter {
	
	/**
	 * Scratch value for the row image address built in getView; it is overwritten on every bind,
	 * so only the value computed just before displayImage matters.
	 */
	private String imageUrl = "";
	/**
	 * The constructor grows this into "&size=" + the NewsListImageSize string + "&resolution=" +
	 * the screen resolution. It is appended to every row image URL after the BIG_TYPE_IMAGE size
	 * parameter.
	 */
	private String imageListSize = "&size=";
	private boolean isChecked;
	/**
	 * The constructor turns this into "&columnId=" plus the column id, e.g. column 12 gives
	 * "&columnId=12". It is the last query parameter of each row image URL.
	 */
	private String columnId = "&columnId=";
	private boolean isScroll = false;
	
	private Context mContext;
	private Fragment fragment;
	private ArrayList<HashMap<String, String>> dataList;
	private ImageLoader imageLoader ;
	
	/**
	 * Set once in the constructor by getNetType; true means the active network is not Wi-Fi.
	 */
	private boolean is2Gor3G;
	private ReaderApplication readApp;
	private int thisColumnId;//栏目id
	private int thisParentColumnId;
	private String thisParentColumnName;
	private String pubServer;
	/**
	 * Index into dataList of the row whose comment screen was opened last; it stays -1 until
	 * comment() runs.
	 */
	private int commentRowIndex = -1;
	/**
	 * Lets the anonymous AsyncTask and Handler classes below call notifyDataSetChanged on this
	 * adapter.
	 */
	private QuestionPhotoAdapter adapter = this;
	private HomeSideShowView myMoveView;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Banner image for position 0. Only the eight-argument constructor sets it; otherwise it stays
	 * null and the bundled drawable is shown.
	 */
	private String headImgUrl;
	
	/**
	 * Size parameters for the server image address; getView appends only BIG_TYPE_IMAGE.
	 */
	static final String BIG_TYPE_IMAGE = "&size=1";
	static final String Middle_TYPE_IMAGE = "&size=3";
	static final String SMALL_TYPE_IMAGE = "&size=2";
	
	
	public QuestionPhotoAdapter(Activity context, final Fragment fragment,final ArrayList<HashMap<String, String>> dataLists, int columnId, 
			final HomeSideShowView myMoveView, int thisParentColumnId, String thisParentColumnName) {
		mContext=context;
		this.fragment=fragment;
		this.dataList = dataLists;
		
		this.myMoveView = myMoveView;
		this.thisParentColumnId=thisParentColumnId;
		this.thisParentColumnName=thisParentColumnName;
		this.thisColumnId=columnId;
		this.is2Gor3G=getNetType(mContext);
		
		readApp=(ReaderApplication) context.getApplication();
		pubServer = readApp.pubServer;
		
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// With no connection at construction time, ImageLoader is told to deny network downloads,
		// so it can only show images it already holds.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(context));
		
		imageListSize = imageListSize + context.getString(R.string.NewsListImageSize) + "&resolution=" + readApp.screenResolution;
		
		this.columnId += columnId;
	}

	public QuestionPhotoAdapter(Activity context, final Fragment fragment,final ArrayList<HashMap<String, String>> dataLists, int columnId, 
			final HomeSideShowView myMoveView, int thisParentColumnId, String thisParentColumnName, String imgUrl ) {
		this(context, fragment, dataLists, columnId, myMoveView, thisParentColumnId, thisParentColumnName);
		// Delegates all setup to the main constructor and only adds the banner URL for position 0.
		this.headImgUrl = imgUrl;
	}
	
	@Override
	public int getCount() {
		// One extra position holds the banner, so an empty dataList still yields a count of 1 and
		// shows only the banner.
		return dataList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setscroll_state(boolean scroll_state){
		isScroll = scroll_state;
	}
	
	private class ViewHolder{
		TextView titleText;
		TextView timeText;
		SelfadaptionImageView image;
		TextView userNameText;
		TextView cityText;
		TextView priseCount;
		TextView commentsCount;
		ImageView userPhoto;
		LinearLayout priseBtn;
		ImageView prise_Img;
		ImageView prise_clean_Img;
		LinearLayout commentBtn;
		LinearLayout shareBtn;
		
	}
	/**
	 * Holder of the most recently bound row. getView reassigns it on every call, which is why the
	 * click listeners capture their own copy.
	 */
	private ViewHolder holder;
	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		// Position 0 is rebuilt as a new banner view on each call and carries no tag. Rows below
		// it map to dataList index position - 1.
		if(position == 0){
			DynamicHeightImageView imageView = new DynamicHeightImageView(mContext);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setHeightRatio(0.2078);
			
			// A blank URL or the literal text "null" falls back to the bundled question drawable.
			if( StringUtils.isBlank(headImgUrl) || headImgUrl.equals("null")){
				imageView.setImageResource(R.drawable.i_have_a_question_photo);
			}else{
				imageLoader.displayImage(headImgUrl, imageView, null, animateFirstListener);
			}
				
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putInt("thisAttID", thisColumnId);
					bundle.putParcelable("myMoveView", myMoveView);
					
					intent.putExtras(bundle);
					
					intent.setClass(mContext, SideAskPageActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			return imageView;
		}else{
			// The tag test matters: the banner view has no tag, so if the list hands it back as
			// convertView for a normal row, a row layout is inflated instead of reading a missing
			// holder.
			if(conView == null || conView.getTag() == null){
				conView=View.inflate(mContext, R.layout.newslistview_item_question, null);
				holder=new ViewHolder();
				
				holder.image=(SelfadaptionImageView)conView.findViewById(R.id.question_item_imageview);
				holder.titleText=(TextView)conView.findViewById(R.id.question_item_title);
				holder.timeText=(TextView)conView.findViewById(R.id.question_item_time);
				holder.userNameText=(TextView)conView.findViewById(R.id.question_item_name);
				holder.cityText=(TextView)conView.findViewById(R.id.question_item_city);
				holder.priseCount=(TextView)conView.findViewById(R.id.question_item_prise_count);
				holder.commentsCount=(TextView)conView.findViewById(R.id.question_item_comment_count);
				holder.userPhoto=(ImageView)conView.findViewById(R.id.question_item_photo);
				
				holder.priseBtn=(LinearLayout)conView.findViewById(R.id.question_item_prise_btn);
				holder.prise_clean_Img=(ImageView)conView.findViewById(R.id.question_item_prise_cancle);
				holder.prise_Img=(ImageView)conView.findViewById(R.id.question_item_prise);
				holder.commentBtn=(LinearLayout)conView.findViewById(R.id.question_item_comment_btn);
				holder.shareBtn=(LinearLayout)conView.findViewById(R.id.question_item_share_btn);
				conView.setTag(holder);
			}else{
				holder=(ViewHolder)conView.getTag();
			}
			
			final int currentId=position-1;
			// currentId is the dataList index; e.g. position 3 binds dataList.get(2).
			final HashMap<String, String> thisMap=dataList.get(currentId);
			
			String title = MapUtils.getString(thisMap, "title");
			if(!StringUtils.isBlank(title)){
				holder.titleText.setText(title + "");
			}else{
				holder.titleText.setText("");
			}
			
			// Visibility is reset first because a recycled view may have been hidden while showing
			// an earlier row that had no image.
			holder.image.setVisibility(View.VISIBLE);
			String imageName = MapUtils.getString(thisMap, "imageUrl");
			if(!StringUtils.isBlank(imageName)){
				// The URL is the image name + "&size=1", prefixed with pubServer when the name
				// contains no "http" anywhere, then + imageListSize + columnId. For example,
				// "a.jpg?id=5" becomes pubServer +
				// "a.jpg?id=5&size=1&size=…&resolution=…&columnId=12".
				imageName = imageName + BIG_TYPE_IMAGE;
			// With isChecked set and a non-Wi-Fi network, only the default_grid background is set
			// and no download starts. Otherwise both branches build and load the same URL.
			if (isChecked) {
				if (is2Gor3G ) {
					holder.image.setBackgroundResource(R.drawable.default_grid);
				}else{
					if(imageName.indexOf("http")<0){
						imageUrl=pubServer+imageName;
					}else{
						imageUrl=imageName;
					}
					//判断是否插入Columnid
					if(!StringUtils.isBlank(imageUrl)){
						imageUrl+=imageListSize + columnId;
						imageLoader.displayImage(imageUrl, holder.image, null, animateFirstListener);
					}
				}
			} else {
				
				if(imageName.indexOf("http")<0){
					imageUrl=pubServer+imageName;
				}else{
					imageUrl=imageName;
				}
				//判断是否插入Columnid
				if(!StringUtils.isBlank(imageUrl)){
					imageUrl+=imageListSize + columnId;
					imageLoader.displayImage(imageUrl, holder.image, null, animateFirstListener);
				}
			}
			}else{
				holder.image.setVisibility(View.GONE);
			}
			
			// 扩展属性处理
			String ext = MapUtils.getString(thisMap, "extproperty");
			// Poster nickname and face come from the JSON in extproperty. Each missing value
			// resets the view to empty text or the default user drawable, because a recycled row
			// would otherwise keep the previous row's content.
			if (!StringUtils.isBlank(ext)) {
				Map<String,String> extproperty = JsonUtils.json2Map(ext);
				
				String nickName = extproperty.get("nickName");
				String userFaceUrl = extproperty.get("userFace");
				
				if (!StringUtils.isBlank(nickName)) {
					holder.userNameText.setText(nickName);
				} else {
					holder.userNameText.setText("");
				}
				if (!StringUtils.isBlank(userFaceUrl)) {
					imageLoader.displayImage(userFaceUrl, holder.userPhoto, null, animateFirstListener);
					
				} else {
					holder.userPhoto.setImageResource(R.drawable.user);
				}
			}else{
				holder.userNameText.setText("");
				holder.userPhoto.setImageResource(R.drawable.user);
			}
			
			String displayTime=DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
			holder.timeText.setText(displayTime);

			// fileId is the article id used for likes, comments and the PriseProvider record.
			// greatCount is the shown like count until a successful like increments it.
			final int theNewsID = MapUtils.getInteger(thisMap, "fileId");
			final int priseNum = MapUtils.getInteger(thisMap, "greatCount");
			holder.priseCount.setText(priseNum +"");
			// The listener needs this final copy because, by the time of the tap, the holder field
			// points at whichever row was bound last.
			final ViewHolder rowHolder = holder;
			holder.priseBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					prise(rowHolder,theNewsID,currentId);
				}
			});
			// The like icons follow the local PriseProvider record for this id, not the server
			// count.
			setPriseButtonBg(holder,theNewsID);
			
			final String theTitle=MapUtils.getString(thisMap, "title");
			final String theShareUrl=MapUtils.getString(thisMap, "shareUrl");
			final String theImageUrl=MapUtils.getString(thisMap, "imageUrl");
			holder.shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dealShare(theTitle, theShareUrl,theImageUrl);
				}
			});
			
			String commentCount = MapUtils.getString(thisMap, "commentCount");
			holder.commentsCount.setText(commentCount);
			
			holder.commentBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					comment(theNewsID,currentId,theTitle,theShareUrl);
				}
			});
			
			conView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dealContentItemClick(thisMap,  currentId);
				}
			});
			return conView;
		}
	}

	/**
	 * Does nothing until comment() has set commentRowIndex. -1 means no comment screen has been
	 * opened from this adapter yet.
	 */
	public void setCommentsCount() {
		// This passes the shared holder field, which may belong to another row. The Handler in
		// getNewsCommentCount also stores the count in dataList and calls notifyDataSetChanged, so
		// the rebind shows the count on the right row.
		if(commentRowIndex >= 0)
		getNewsCommentCount(holder, MapUtils.getInteger(dataList.get(commentRowIndex ), "fileId"), commentRowIndex );
	}
	/**
	 * Opens the comment screen for one article. It records the row in commentRowIndex before
	 * starting the activity, so setCommentsCount can later refresh that row's count.
	 */
	protected void comment(int theNewsID,int currentId,String newsTitle,String newsShareUrl) {
		Intent openCommentIntent=new Intent();
		Bundle commentBundle=new Bundle();
		// columnId goes in as a String while theParentColumnId goes in as an int. currentID is
		// always sent as 0, not the row index.
		commentBundle.putString("columnId", thisColumnId+"");
		commentBundle.putInt("newsid", theNewsID);
		commentBundle.putString("newsTitle", newsTitle);
		commentBundle.putString("shareUrl", newsShareUrl);
		commentBundle.putInt("currentID", 0);
		commentBundle.putBoolean("isBollet", false);
		commentBundle.putBoolean("isTopCommentBtn", false);
		commentBundle.putInt("theParentColumnId", thisParentColumnId);
		commentBundle.putString("theParentColumnName", thisParentColumnName);
		
		openCommentIntent.putExtras(commentBundle);
		openCommentIntent.setClass(mContext, CommentCommitActivity.class);
		commentRowIndex = currentId;
		mContext.startActivity(openCommentIntent);
	}

	/**
	 * Returns true for any active network whose type name is not "wifi", and also stores that in
	 * is2Gor3G. With no active network, getActiveNetworkInfo returns null; the resulting exception
	 * is swallowed, false is returned and is2Gor3G is left unchanged.
	 */
	public boolean getNetType(Context context){
		boolean _2GOR3G=false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
            	is2Gor3G=false;
            } else {
            	is2Gor3G=true;
            }
            _2GOR3G=is2Gor3G;
        }
        catch (Exception e) {
        }
        return _2GOR3G;
        
    }
	
	/**
	 * Passes the whole row map as a Serializable, so the detail screen receives every field
	 * already loaded for the list row.
	 */
	protected void dealContentItemClick(HashMap<String, String> thisMap, int currentID) {
		Intent intent = new Intent(mContext, AppraisalAndAskAnswerContent.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("thisMap", thisMap);
		bundle.putInt("theParentColumnId", thisParentColumnId);//父栏目ID
		bundle.putString("theParentColumnName", thisParentColumnName);//父栏目name
		bundle.putInt("columnId", thisColumnId);//子栏目ID
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	
	/**
	 * Does nothing when PriseProvider already holds theNewsID, so an article can be liked once
	 * here. Otherwise the button is disabled while the request runs. On success the id is recorded
	 * locally, the icon switches and greatCount in dataList grows by one (e.g. "7" becomes "8"),
	 * so rebinding keeps it. On failure a toast shows and the button is enabled again.
	 */
	protected void prise(final ViewHolder holder, final int theNewsID,final int currentId) {
		boolean isPrised = queryPrised(holder,theNewsID);
		if(!isPrised){
		holder.priseBtn.setClickable(false);
		holder.priseBtn.setFocusable(false);
		final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("articleId", theNewsID + ""));
		values.add(new BasicNameValuePair("type", "0"));
		
		new AsyncTask<Void, Void, Map<String,String>>() {

			@Override
			protected Map<String, String> doInBackground(Void... params) {
				HashMap<String,String> result = ReaderHelper.clickPrise(ReaderApplication.columnServer, values);
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				if(result.get("success").equals("true")){
					
					Uri uri = PriseProvider.CONTENT_URI;
					ContentValues articles = new ContentValues();
					articles.put("PRISED_NEWSID", theNewsID);
					ContentResolver cr = mContext.getContentResolver();
					cr.insert(uri, articles);
					
					holder.priseBtn.setFocusable(false);
					holder.priseBtn.setClickable(false);
					
					holder.prise_Img.setVisibility(View.VISIBLE);
					holder.prise_clean_Img.setVisibility(View.GONE);
					int priseCount = MapUtils.getInteger(dataList.get(currentId), "greatCount");
					priseCount++;
					holder.priseCount.setText(priseCount + "");
					dataList.get(currentId).put("greatCount", priseCount + "");
				}else{
					ToastUtils.toastShow(mContext, R.string.prise_failed);
					holder.priseBtn.setClickable(true);
					holder.priseBtn.setFocusable(true);
				}
				// Every row is rebound in both outcomes, so the list follows dataList and
				// PriseProvider rather than the captured holder, which may by now show another
				// row.
				adapter.notifyDataSetChanged();
			}
			
		}.execute();
		}
		
	}
	
	
	/**
	 * Exactly one of the two like icons ends up visible for a given id.
	 */
	private void setPriseButtonBg(ViewHolder holder,int theNewsID){
		boolean isPrised = queryPrised(holder,theNewsID);
		if(isPrised){
			holder.prise_clean_Img.setVisibility(View.GONE);
			holder.prise_Img.setVisibility(View.VISIBLE);
		}else{
			holder.prise_clean_Img.setVisibility(View.VISIBLE);
			holder.prise_Img.setVisibility(View.GONE);
		}
	}
	private boolean queryPrised(final ViewHolder holder, final int theNewsID) {
		boolean isPrised = false;
		// The id is placed straight into the selection string. A count above zero means an earlier
		// successful like recorded this article.
		Cursor cur = mContext.getContentResolver().query(PriseProvider.CONTENT_URI, new String[]{"PRISED_NEWSID"}, "PRISED_NEWSID = " + theNewsID, null, null);
		if(cur.getCount() > 0){
			isPrised = true;
		}else{
			isPrised = false;
		}
		cur.close();
		return isPrised;
	}
	
	
	private void getPriseCount(final ViewHolder holder, final int theNewsID) {
		final android.os.Handler inithandler = new android.os.Handler(){
			@Override
			public void handleMessage(Message msg) {
				holder.priseCount.setText(msg.what + "");
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				int count = ReaderHelper.getGreatCount(ReaderApplication.columnServer, theNewsID);
				inithandler.sendEmptyMessage(count);
			}
		}.start();
	}

	/**
	 * The Handler is created on the calling thread, so this must run on a thread with a Looper,
	 * normally the main thread. The worker thread passes the fetched count as msg.what; the
	 * Handler writes it to the view and to dataList, then rebinds.
	 */
	public void getNewsCommentCount(final ViewHolder holder, final int theNewsID,final int currentId) {
		final android.os.Handler inithandler = new android.os.Handler(){
			@Override
			public void handleMessage(Message msg) {
				holder.commentsCount.setText(msg.what + "");
				dataList.get(currentId).put("commentCount", msg.what + "");
				adapter.notifyDataSetChanged();
			}
		};
		new Thread(){
			@Override
			public void run() {
				int count = ReaderHelper.getCommentCountOfNews(readApp.commentServer, theNewsID, 0, 0, 1);
				inithandler.sendEmptyMessage(count);
			}
		}.start();
	}
	
	/**
	 * 分享处理，系统版本低于4.0时提示升级
	 */
	private void dealShare(String theTitle,String theShareUrl,String imageUrl) {
		// Only major.minor of the release string is kept before parsing: "4.4.2" becomes 4.4,
		// "5.0" stays 5.0 and "7" parses as 7.0. Any result below 3.9 gets the upgrade toast
		// instead of the share sheet.
		String strVer = Build.VERSION.RELEASE;
		int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
		if (-1 != nIndex) {
			strVer = strVer.substring(0, nIndex);
		}
		double dVer = Double.parseDouble(strVer);
		if(dVer < 3.9){
				Toast.makeText(mContext.getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();
		}else{
			showShare(false, null,theTitle,theShareUrl,imageUrl);
		}
	}
	
	/**
	 * 分享功能
	 * @param theTitle 
	 * @param theShareUrl 
	 * @param imageUrl 
	 */
	private void showShare(boolean silent, String platform, String theTitle, String theShareUrl, String imageUrl) {
		 OnekeyShare oks = new OnekeyShare();
		 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
			oks.setTitle(theTitle);
			String shareText = mContext.getString(R.string.shareText);
			String text;
			// The share text is the source label, the app name string, the title and the link. The
			// client download address is added when shareAppAddressesUrl is non-empty.
			if(readApp.shareAppAddressesUrl==null || readApp.shareAppAddressesUrl.equals("")){
		 	  text = "\t//分享来自"+"  "+shareText +" \t"+ theTitle +"\n"+theShareUrl+"\t";
			}else{
			  text = "\t//分享来自"+"  "+shareText +" \t"+ theTitle +"\n"+theShareUrl+	"\t\n客户端下载地址:"+readApp.shareAppAddressesUrl+"\t";
			}
		// text是分享文本，所有平台都需要这个字段
		    oks.setText(text);
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
			oks.setTitleUrl(theShareUrl);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
			if(!StringUtils.isBlank(imageUrl)){
				// The web URL is set only together with an image; with a blank image, only
				// titleUrl carries the link.
				oks.setImageUrl(imageUrl);
				oks.setUrl(theShareUrl);
			}
		
			   oks.setSilent(silent);
			// dealShare, the only caller, passes false and null, so the platform chooser is shown
			// rather than sharing silently to one platform.
			if (platform != null) {
				oks.setPlatform(platform);
			}
			
			// Results come back through OneKeyShareCallback, which reports a completed share as
			// task event type 2.
			oks.setCallback(new OneKeyShareCallback());
			oks.show(mContext.getApplicationContext());
		
		
	}

	/**
	 * 任务完成性上传请求
	 * @param eType 任务事件类型（0：登陆，2：分享）
	 */	
	public void taskSubmit(final int eType){
		// Without a logged-in account nothing is posted, and only a share (eType 2) shows a toast.
		Account account = Account.checkAccountInfo(mContext);
		if(account!=null){
			final String taskEventUrl = readApp.registServer + "event";
			final ArrayList<NameValuePair> taskEventInfo = new ArrayList<NameValuePair>();
			taskEventInfo.add(new BasicNameValuePair("userId" ,account.getUserId()));
			taskEventInfo.add(new BasicNameValuePair("eType" ,String.valueOf(eType)));
			taskEventInfo.add(new BasicNameValuePair("customerId" ,ReaderApplication.CustomerId));
			
			// Posts userId, eType and customerId to registServer + "event" in the background. The
			// toast is the message for eType, plus the score when the reply's success is "true"
			// and score is positive; e.g. eType 2 with score "5" shows 分享成功！+5积分.
			new AsyncTask<Void, Void, HashMap>() {
				@Override
				protected HashMap doInBackground(Void... params) {
					HttpUtils httpUtils = new HttpUtils();
					HashMap<String, String> result = httpUtils.httpPostForm(taskEventUrl, taskEventInfo);
					return result;
				}
				@Override
				protected void onPostExecute(HashMap result) {
					final String SHARE_SUCCESS = "分享成功！";
					final String LOGIN_SUCCESS = "登陆成功！";
					final String COMMENT_SUCCESS = "评论成功！";
					String successStr = null;
					if(eType == 0){
						successStr = LOGIN_SUCCESS;
					}else if(eType == 2){
						successStr = SHARE_SUCCESS;
					}
					String moreInfo = "";
					if(result.get("success").equals("true")){
						String scoreStr = (String) result.get("score");
						if(scoreStr!=null){
							int score = Integer.valueOf(scoreStr);
							if(score>0){
								moreInfo = "+"+score+"积分";
							}
						}
					}
					Toast.makeText(mContext, successStr+moreInfo, Toast.LENGTH_SHORT).show();
				}
			}.execute();
		}else{
			if(eType == 2){
				Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/***********************分享回调******************************/
	private class OneKeyShareCallback implements  PlatformActionListener, Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			Platform obj = (Platform)msg.obj;
			String text = actionToString(msg.arg2);
			
			switch (msg.arg1) {
	            case 1: {
	                taskSubmit(2);
	            }
	            
	            break;
	            case 2: {
	                text = "分享失败";
	                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	            }
	           
	            break;
	            case 3: {
	                text = "取消分享";
	                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	            }
	            break;
	        }
			return false;
		}

		@Override
		public void onCancel(Platform plat, int action) {
			 Message msg = new Message();
 	        msg.arg1 = 3;
 	        msg.arg2 = action;
 	        msg.obj = plat;
 	        new Handler(Looper.getMainLooper(), this).sendMessage(msg);
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			 Message msg = new Message();
	        msg.arg1 = 1;
	        msg.arg2 = action;
	        msg.obj = plat;
	        new Handler(Looper.getMainLooper(), this).sendMessage(msg);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			 Message msg = new Message();
	        msg.arg1 = 2;
	        msg.arg2 = action;
	        msg.obj = plat;
	        new Handler(Looper.getMainLooper(), this).sendMessage(msg);
		}
		
	}

	/**
	 * 将action转换为String
	 */
	public String actionToString(int action) {
		// Codes 3 and 4, and any code not listed, map to UNKNOWN.
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
	
	/*************************图片显示动画处理******************************/
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		
		/**
		 * The list is static and synchronized, so one record is shared by every listener instance
		 * and adapter in the process, and concurrent add and contains calls are serialized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (loadedImage != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
		
		
	}

}
