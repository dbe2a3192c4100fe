/*
 * News-list adapter: each row binds title, abstract, relative time and image, and a tap either
 * closes the side menu or reports an article-click event and opens the article. Articles whose
 * extproperty JSON carries votenodeid open BallotActivity with vote settings; all others open
 * NewsContentViewActivity for a result with request code 201. showImage is package-level so
 * ImageAdapter shares its missing and relative URL handling.
 */
package com.galvovex.jilinzaixian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.activity.NewsContentViewActivity;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.DateUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.firstissue.BallotActivity;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻列表的适配器：标题、摘要、图片、时间；点击打开正文或投票
 */
public class NewsAdapter extends BaseAdapter {

	private Activity activity;
	private ReaderApplication readApp;
	private ArrayList<HashMap<String, String>> dataList;
	private int parentId;
	private String parentName;
	private int columnId;
	/**
	 * Supplies the full node name reported with each article-click event.
	 */
	private Column column;
	/**
	 * Side-menu view; when set, taps while the menu is open close it instead of opening an
	 * article.
	 */
	private HomeSideShowView myMoveView;

	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int parentId, String parentName,
			int topNum, int columnId, int columnType, Column column) {
		this.activity = activity;
		this.readApp = (ReaderApplication) activity.getApplication();
		this.dataList = dataList;
		this.parentId = parentId;
		this.parentName = parentName;
		this.columnId = columnId;
		this.column = column;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
	public View getView(final int position, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = View.inflate(activity, R.layout.screens_news_item, null);
		}
		HashMap<String, String> thisMap = dataList.get(position);
		((TextView) conView.findViewById(R.id.news_item_title)).setText(MapUtils.getString(thisMap, "title"));
		((TextView) conView.findViewById(R.id.news_item_abstract)).setText(MapUtils.getString(thisMap, "attAbstract"));
		((TextView) conView.findViewById(R.id.news_item_time)).setText(DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime")));
		showImage(readApp, (ImageView) conView.findViewById(R.id.news_item_image), MapUtils.getString(thisMap, "imageUrl"));
		// A new listener each bind captures this row's position, so a recycled view opens the row
		// it now shows.
		conView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealItemClick(position);
			}
		});
		return conView;
	}

	// 图片为空时显示默认图，相对地址接在pubServer后
	static void showImage(ReaderApplication readApp, ImageView image, String imageUrl) {
		if (StringUtils.isBlank(imageUrl)) {
			// Cancelling matters for recycled rows: a load still pending from an earlier row would
			// otherwise replace the default image.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.list_image_default);
		} else {
			// Any address without "http" is relative; for example "/pic/a.jpg" becomes pubServer
			// followed by "/pic/a.jpg".
			if (imageUrl.indexOf("http") < 0) {
				imageUrl = readApp.pubServer + imageUrl;
			}
			ImageLoader.getInstance().displayImage(imageUrl, image);
		}
	}

	private void dealItemClick(int position) {
		// 侧边菜单打开时,点击先收回到主界面
		if (myMoveView != null && (myMoveView.getNowState() == 1 || myMoveView.getNowState() == 2)) {
			myMoveView.moveToMain(true);
			return;
		}
		HashMap<String, String> thisMap = dataList.get(position);
		// The click event is submitted before branching, so vote articles are reported too.
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), column.getFullNodeName());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String ext = MapUtils.getString(thisMap, "extproperty");
		// A blank extproperty yields no map, which routes the article to the normal page.
		HashMap<String, String> extMap = StringUtils.isBlank(ext) ? null : JsonUtils.toHashMap(ext);
		if (extMap != null && extMap.containsKey("votenodeid")) {
			// 投票稿件打开投票页
			String isOver = MapUtils.getString(extMap, "isOver");
			bundle.putInt("parentColumnId", columnId);
			bundle.putInt("votetype", MapUtils.getInteger(extMap, "votetype"));
			bundle.putInt("votenodeid", MapUtils.getInteger(extMap, "votenodeid"));
			// isOver accepts "1" or "true" in any case: "TRUE" gives true, while "0", "false" or a
			// missing value give false.
			bundle.putBoolean("isOver", "1".equals(isOver) || "true".equalsIgnoreCase(isOver));
			bundle.putParcelable("myMoveView", myMoveView);
			intent.putExtras(bundle);
			intent.setClass(activity, BallotActivity.class);
			activity.startActivity(intent);
			return;
		}
		bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
		// Stored with an "&columnId=" prefix, so column 12 gives "&columnId=12" rather than a bare
		// number.
		bundle.putString("columnId", "&columnId=" + columnId);
		bundle.putBoolean("isSearchResult", false);
		// totalCounter and currentID give the list size and the tapped row's position in it.
		bundle.putInt("totalCounter", dataList.size());
		bundle.putInt("currentID", position);
		bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
		bundle.putInt("thisParentColumnId", parentId);
		bundle.putString("thisParentColumnName", parentName);
		intent.putExtras(bundle);
		intent.setClass(activity, NewsContentViewActivity.class);
		// Started for a result; NewsContentViewActivity sets RESULT_OK after a successful vote. No
		// isOver extra is added here, so that page hides its vote button.
		activity.startActivityForResult(intent, 201);
	}
}
