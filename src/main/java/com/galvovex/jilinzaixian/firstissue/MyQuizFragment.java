/*
 * Shows the signed-in user's own posts as a paged list. onCreate finds the user id and builds the
 * first-page URL. onCreateView starts MyActiveTask, which downloads that page in the background,
 * writes it to a per-user file in phone storage, and then calls showData on the main thread.
 * showData gets the page as a map through ReaderHelper and binds the rows to MyAppraisalAdapter.
 * When the list reaches its bottom and hasMore is set, getNextData fetches the page after the
 * cursor on a worker thread and appends it through a Handler. The cursor arrays, hasMore and the
 * shared row list tie these steps together, and a row click opens AppraisalAndAskAnswerContent.
 */
package com.galvovex.jilinzaixian.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jilinzaixian.bean.Account;
import com.galvovex.jilinzaixian.common.DateUtils;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.util.YxyUtils;
import com.galvovex.jilinzaixian.view.FooterView;
import com.galvovex.jilinzaixian.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类描述： 我的问答title页
 */
public class MyQuizFragment extends Fragment {
	/**
	 * Static fields such as this one, userId, myAppraisalUrl and hasData are shared by
	 * every instance, so a new fragment starts with the values the last one left.
	 */
	private static String TAG = "MyAppraisalFragment";
	/**
	 * Set in onCreate to the host activity; the adapter inflater, the toasts and the image loader
	 * setup all rely on it.
	 */
	private Context mContext;
	/**
	 * Set back to "0" when no account is found in onCreate.
	 */
	private static String userId = "0";
	/**
	 * Built once in onCreate while both cursors are zero, so loadingData always asks for the first
	 * page; later pages call getMyAppraisalUrl again with the moved cursor.
	 */
	private static String myAppraisalUrl;
	/**
	 * Records whether the last showData found rows, so onCreateView can pick the data layout
	 * before the new download finishes.
	 */
	private static boolean hasData = false;
	private LinearLayout myappraisal_prepare_ll, myappraisal_data_ll;
	private SharedPreferences sp, user_info;
	private ReaderApplication readApp = null;
	/**
	 * Together with thisRowNumber this is a one-element mutable cursor. After each load it holds
	 * the fileId of the last row, and thisRowNumber holds that row's index.
	 */
	private int[] thisLastdocID = new int[1];
	private int[] thisRowNumber = new int[1];
	private FooterView footerView = null;
	private String theContentUrl = "";

	/**
	 * Set from the server map's hasMore entry and false when the entry is missing. It decides
	 * whether the bottom event fetches another page.
	 */
	private boolean hasMore;
	private String articleType = "";
	private String theTitle = "";
	private int columnId;
	/**
	 * Holds every row loaded so far. showData replaces it with the first page, and getNextData
	 * appends later pages to the same list object the adapter holds.
	 */
	private ArrayList<HashMap<String, String>> appraisalDatas = new ArrayList<HashMap<String, String>>();
	private MyAppraisalAdapter adapter;

	protected LayoutInflater mInflater = null;
	protected ImageLoader imageLoader;
	protected ImageLoadingListener animateFirstListener;
	private boolean isOutTime;
	public static String jsonData;
	private String errorInfo;
	private int theNewsID;
	private String theShareUrl;
	private Activity activity;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	private ListViewOfNews appraisalList;
	private View view;
	private String activityName;

	/**
	 * Must run before onCreateView, because it sets the context, inflater, image loader, userId
	 * and the first-page URL that loadingData uses.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// 判断是否有网
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		mInflater = LayoutInflater.from(mContext);
		// The resulting userId goes both into the request URL and into the per-user file name that
		// MyActiveTask writes.
		Account account = Account.checkAccountInfo(mContext);
		if (account != null)
			userId = account.getUserId();
		else
			userId = "0";
		// The first page: lastArticleId=0 and rowNumber=0. getNextData asks with the current cursor.
		myAppraisalUrl = getMyAppraisalUrl();
	}

	/**
	 * Builds a page request from the current cursor with attr 75, count 20 and version 0. Example:
	 * after a first page of 20 rows whose last fileId is 512, it asks with lastArticleId=512 and
	 * rowNumber=19.
	 */
	private String getMyAppraisalUrl() {
		return ReaderApplication.columnServer + "getMyWriting?attr="
				+ 75 + "&userId=" + userId
				+ "&&lastArticleId=" + thisLastdocID[0] + "&count="
				+ 20 + "&rowNumber=" + thisRowNumber[0] + "&version=" + 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.member_center_myquiz, container, false);
		initView(view);
		// The layout is first chosen from the hasData value an earlier load left; the showData
		// call after the new download then sets it again.
		if (hasData) {
			myappraisal_prepare_ll.setVisibility(View.GONE);
			myappraisal_data_ll.setVisibility(View.VISIBLE);
		} else {
			myappraisal_prepare_ll.setVisibility(View.VISIBLE);
			myappraisal_data_ll.setVisibility(View.GONE);
		}
		// Each view creation downloads the first page again, even when hasData is already true.
		loadingData();
		return view;
	}

	private void initView(View view) {
		myappraisal_prepare_ll = (LinearLayout) view
				.findViewById(R.id.myappraisal_prepare_ll);
		myappraisal_data_ll = (LinearLayout) view
				.findViewById(R.id.myappraisal_data_ll);
		appraisalList = (ListViewOfNews) view
				.findViewById(R.id.lv_member_center_appraisal);
		// The bottom event does nothing until showData or a later page has set hasMore to true.
		appraisalList
				.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

					@Override
					public void onGetBottom() {
						if (hasMore) {
							getNextData();
						}
					}
				});
	}

	/**
	 * Always uses the URL built in onCreate, so the cursor is at zero here.
	 */
	private void loadingData() {
		MyActiveTask activityTask = new MyActiveTask(myAppraisalUrl);
		activityTask.execute();
	}

	/**
	 * Runs on the main thread after MyActiveTask. It gets the first page as a map through
	 * ReaderHelper for userId and phone storage, and sets hasMore and errorInfo. It then either
	 * binds a new adapter or falls back to the prepare layout.
	 */
	public void showData() {
		HashMap<String, Object> map = ReaderHelper.getmemberCenterMyAppraisalMap(mContext, userId, FileUtils.STORE_PLACE_PHONE);

		if (map != null && map.size() > 0) {

			if (map.containsKey("hasMore")){
				// The value is parsed from its string form, so paging turns on only when it prints
				// as "true", ignoring case.
				hasMore = new Boolean(String.valueOf(map.get("hasMore")));
			}else{
				hasMore = false;
			}
			// 获取错误信息
			errorInfo = MapUtils.getString(map, "errorInfo");
			// Replaces any earlier rows; getNextData later appends its pages to this same list.
			appraisalDatas = ReaderHelper.getColumnArticalsList(map);
			if (appraisalDatas != null && appraisalDatas.size() > 0) {
				hasData = true;
				myappraisal_prepare_ll.setVisibility(View.GONE);
				myappraisal_data_ll.setVisibility(View.VISIBLE);
				// The cursor points at the last row. For 20 rows, rowNumber becomes 19 and
				// lastArticleId becomes the fileId of row 19. A fileId that is not numeric makes
				// parseInt throw here.
				thisRowNumber[0] = appraisalDatas.size() - 1;
				thisLastdocID[0] = Integer.parseInt(appraisalDatas.get(
						thisRowNumber[0]).get("fileId"));
				// The new adapter gets this list object itself, so rows that getNextData appends
				// reach it after notifyDataSetChanged.
				adapter = new MyAppraisalAdapter();
				adapter.setDatas(appraisalDatas);
				appraisalList.setAdapter(adapter);

			} else {
				hasData = false;
				myappraisal_prepare_ll.setVisibility(View.VISIBLE);
				myappraisal_data_ll.setVisibility(View.GONE);
			}
		} else {
			// A null or empty map shows the prepare layout and records hasData as false for the
			// next instance.
			hasData = false;
			myappraisal_prepare_ll.setVisibility(View.VISIBLE);
			myappraisal_data_ll.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches the page after the cursor on a plain thread and passes the parsed map to a Handler.
	 * That Handler binds to the thread that calls getNextData, so the append and the list refresh
	 * run on that thread's looper.
	 */
	private void getNextData() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				// The worker sends -1 for a null or blank response. hasMore and the cursor stay
				// unchanged, so the next bottom event asks for the same page again.
				case -1:
					Toast.makeText(mContext, "服务器下载数据失败", Toast.LENGTH_SHORT).show();

					break;
				default:
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;

					// A null map or a missing hasMore entry ends paging.
					if (moreMap != null && moreMap.containsKey("hasMore")){
						hasMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
					}else{
						hasMore = false;
					}
					// The page just fetched is appended to the list already shown. That page is not
					// written to storage here.
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if (moreList != null && moreList.size() > 0) {
						appraisalDatas.addAll(moreList);
					}
					// The cursor moves to the new last row, so 20 shown rows plus a page of 20
					// gives rowNumber 39. After an empty page the same values are computed again
					// and the adapter is still refreshed.
					if (appraisalDatas != null && appraisalDatas.size() > 0) {
						thisRowNumber[0] = appraisalDatas.size() - 1;
						thisLastdocID[0] = Integer
								.parseInt(appraisalDatas.get(thisRowNumber[0])
										.get("fileId"));
						adapter.setDatas(appraisalDatas);
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				HashMap<String, Object> map;
				// The URL is built on the worker thread and reads the cursor as it stands when the
				// thread runs.
				String json = YxyUtils.getData(getMyAppraisalUrl());
				// A usable response is parsed straight from the string and sent as message 1;
				// anything else is sent as -1.
				if (json != null && !StringUtils.isBlank(json)) {
					map = ReaderHelper.getmemberCenterMyAppraisalMapFromString(mContext, json);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = map;
					handler.sendMessage(message);
				} else {
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Downloads one page in the background and writes it to
	 * FounderReader/MyAppraisalData/<userId>_myAppraisal.txt in phone storage. It then calls
	 * showData on the main thread. The file is written only when the response is not null.
	 */
	class MyActiveTask extends AsyncTask<Void, Void, Void> {
		String myActiveUrl;
		/**
		 * Hides the fragment's static jsonData inside this task; only doInBackground reads it.
		 */
		String jsonData;

		public MyActiveTask(String myActiveUrl) {
			this.myActiveUrl = myActiveUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			jsonData = YxyUtils.getData(myActiveUrl);
			String folderName = "FounderReader" + File.separator
					+ "MyAppraisalData";
			// The file name carries the user id, so every signed-out session with id "0" uses the
			// same file.
			String fileName = userId + "_myAppraisal.txt";
			if (jsonData != null) {
				FileUtils.writeFile(mContext, folderName, fileName,
						jsonData.getBytes(), FileUtils.STORE_PLACE_PHONE);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showData();
		}
	}

	/**
	 * Shows a toast about a server data parse error for message -1 and ignores any other message.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, "解析服务器数据错误", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Binds each row map to myquizlistview_item and reuses row views through a Holder stored in
	 * the view tag. It keeps the list reference given to setDatas, so the fragment's appends show
	 * up after notifyDataSetChanged.
	 */
	private class MyAppraisalAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> appraisalDatas = new ArrayList<HashMap<String, String>>();

		public void setDatas(ArrayList<HashMap<String, String>> dataList) {
			this.appraisalDatas = dataList;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of an exception.
			return appraisalDatas == null ? 0 : appraisalDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return appraisalDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			Log.i(TAG, "image执行了getview方法，position===" + position);
			final int currentID = position;
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.myquizlistview_item,
						parent, false);
				holder.image_title = (TextView) convertView
						.findViewById(R.id.myappraisal_imagelist_tv);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.myappraisal_tv_username);
				holder.abstractView = (TextView) convertView
						.findViewById(R.id.myappraisal_news_item_abstract);
				holder.user_head_img = (ImageView) convertView
						.findViewById(R.id.myappraisal_user_head_img);
				holder.imageContent = convertView
						.findViewById(R.id.myappraisal_three_image_content);
				holder.imagelist_image1 = (ImageView) convertView
						.findViewById(R.id.myappraisal_iamgelist_iv1);
				holder.imagelist_image2 = (ImageView) convertView
						.findViewById(R.id.myappraisal_iamgelist_iv2);
				holder.imagelist_image3 = (ImageView) convertView
						.findViewById(R.id.myappraisal_iamgelist_iv3);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.myappraisal_time);
				holder.tag = (TextView) convertView
						.findViewById(R.id.myappraisal_tv_newsitem_tag);
				holder.readCountTV = (TextView) convertView
						.findViewById(R.id.myappraisal_readCount_tv);
				holder.commentCountTV = (TextView) convertView
						.findViewById(R.id.myappraisal_commentCount_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final HashMap<String, String> thisMap = appraisalDatas.get(position);
			String title = MapUtils.getString(thisMap, "title");
			holder.image_title.setText(title);
			String attAbstract = MapUtils.getString(thisMap, "attAbstract");
			if (!StringUtils.isBlank(attAbstract)) {
				holder.abstractView.setText(attAbstract);
				holder.abstractView.setVisibility(View.VISIBLE);
			} else {
				holder.abstractView.setVisibility(View.GONE);
			}
			// extproperty is a JSON string that holds nickName and userFace. A missing nickname or
			// face sets an empty name or the default user image, so a recycled row never keeps the
			// values of an earlier item.
			String ext = MapUtils.getString(thisMap, "extproperty");
			if (!StringUtils.isBlank(ext)) {
				Map<String, String> extproperty = JsonUtils.json2Map(ext);
				String nickName = extproperty.get("nickName");
				String userFaceUrl = extproperty.get("userFace");
				if (!StringUtils.isBlank(nickName)) {
					holder.tv_username.setText(nickName);
				} else {
					holder.tv_username.setText("");
				}
				if (!StringUtils.isBlank(userFaceUrl)) {
					imageLoader.displayImage(userFaceUrl,
							holder.user_head_img, null, animateFirstListener);
				} else {
					holder.user_head_img.setImageResource(R.drawable.user);
				}

			} else {
				holder.tv_username.setText("");
				holder.user_head_img.setImageResource(R.drawable.user);
			}
			String publishtimeStr = MapUtils.getString(thisMap, "publishtime");
			String displayTime = DateUtils.transRelativeTime(publishtimeStr);
			holder.timeView.setText(displayTime);
			String category = MapUtils.getString(thisMap, "category");

			// Each of the four known categories gets its own background drawable and text colour.
			// Any other non-blank value keeps the tag visible but empty on a transparent
			// background, and a blank value hides the tag.
			if (!StringUtils.isBlank(category)) {
				holder.tag.setVisibility(View.VISIBLE);
				if (category.equals("建议")) {

					holder.tag.setBackgroundResource(R.drawable.shape_bg_category_suggest);
					holder.tag.setText(category);
					holder.tag.setTextColor(Color.rgb(254, 36, 2));
				} else if (category.equals("投诉")) {

					holder.tag.setBackgroundResource(R.drawable.shape_bg_category_complaint);
					holder.tag.setText(category);
					holder.tag.setTextColor(Color.rgb(1, 53, 167));

				} else if (category.equals("表扬")) {// 橙色

					holder.tag.setBackgroundResource(R.drawable.shape_bg_category_praise);
					holder.tag.setText(category);
					holder.tag.setTextColor(Color.rgb(242, 115, 1));
				} else if (category.equals("咨询")) {

					holder.tag.setBackgroundResource(R.drawable.shape_bg_category_consult);
					holder.tag.setText(category);
					holder.tag.setTextColor(Color.rgb(24, 183, 6));
				} else {
					holder.tag.setBackgroundColor(Color.TRANSPARENT);
					holder.tag.setText("");
				}

			} else {
				holder.tag.setVisibility(View.GONE);
			}
			String readCount = MapUtils.getString(thisMap, "readCount");
			// The null checks let this work with item layouts that lack these counters.
			if (holder.readCountTV != null) {
				holder.readCountTV.setText(readCount);
			}
			String commentCount = MapUtils.getString(thisMap, "commentCount");
			if (holder.commentCountTV != null) {
				holder.commentCountTV.setText(commentCount);
			}
			// 图集
			ArrayList<String> imageUrls = new ArrayList<String>();
			ArrayList<ImageView> imageN = new ArrayList<ImageView>();
			imageN.add(holder.imagelist_image1);
			imageN.add(holder.imagelist_image2);
			imageN.add(holder.imagelist_image3);
			// The text between the first "[" and the last "]" is split on commas, and each part
			// keeps only its quoted text with "\/" turned into "/". Example: ["a\/1.jpg","b.jpg"]
			// gives a/1.jpg and b.jpg. A null value or missing brackets makes substring throw; the
			// catch leaves imageTemp empty, so no URLs come out.
			String images = MapUtils.getString(thisMap, "threePhotosUrl");

			String imageTemp = "";

			try {
				imageTemp = images.substring(images.indexOf("[") + 1,
						images.lastIndexOf("]"));
				Log.i(TAG, "imageTemp===" + imageTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String imageName = MapUtils.getString(thisMap, "imageUrl");
			String parts[] = imageTemp.split(",");

			for (String imagename : parts) {

				int firstQuote = imagename.indexOf("\"");
				int lastQuote = imagename.lastIndexOf("\"");

				if (-1 != firstQuote && -1 != lastQuote) {
					imagename = imagename.substring(
							imagename.indexOf("\"") + 1,
							imagename.lastIndexOf("\""));

					imagename = imagename.replaceAll("\\\\/", "/");

					imageUrls.add(imagename);
				}

			}
			// All three slots are reset to the default image and hidden first, so a recycled row
			// shows no images from its earlier item; only slots that get a URL become visible
			// again.
			for (int i = 0; i < 3; i++) {
				imageN.get(i).setImageResource(R.drawable.list_image_default);
				imageN.get(i).setVisibility(View.INVISIBLE);
			}

			if (imageUrls != null && imageUrls.size() > 0) {
				holder.imageContent.setVisibility(View.VISIBLE);

				for (int i = 0; i < imageUrls.size(); i++) {
					String imageUrl = imageUrls.get(i);

					if (!imageUrl.equals("")) {
						imageN.get(i).setVisibility(View.VISIBLE);

						// Paths without "http" get pubServer put in front; any URL that contains
						// "http" is used as it is.
						if (imageUrl.indexOf("http") < 0) {
							imageUrl = readApp.pubServer + imageUrl;
						}

						imageLoader.displayImage(imageUrl, imageN.get(i), null,
								animateFirstListener);
					} else {
						imageN.get(i).setImageResource(R.drawable.list_image_default);
					}
				}
			} else {
				holder.imageContent.setVisibility(View.GONE);
			}

			// Each bind sets a new listener that captures this row's map and position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dealContentItemClick(thisMap, currentID);
				}

			});
			return convertView;
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class Holder {
		TextView tv_username;
		TextView abstractView;
		TextView image_title = null;
		ImageView user_head_img;
		TextView timeView = null;
		TextView tag = null;
		TextView readCountTV = null;
		TextView commentCountTV = null;
		ImageView imagelist_image1 = null;
		ImageView imagelist_image2 = null;
		ImageView imagelist_image3 = null;
		View imageContent = null;
	}

	/**
	 * Fades an image in over 100 ms only the first time its URI finishes loading. The URI list is
	 * static and synchronized and shared by every instance.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 对新闻点击的处理
	 * 
	 * @param thisMap
	 * @param currentID
	 */
	protected void dealContentItemClick(HashMap<String, String> thisMap,
			int currentID) {

		Log.i(TAG, "thisMap===" + thisMap + ",currentID==" + currentID);

		// The row map goes whole as a serializable extra, along with the parent column id, an
		// empty parent column name and columnId; currentID is only logged.
		Intent intent = new Intent(mContext, AppraisalAndAskAnswerContent.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("thisMap", thisMap);
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("theParentColumnName", "");
		bundle.putInt("columnId", columnId);

		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

}
