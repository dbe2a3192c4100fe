/*
 * Gallery viewer: fetches the article JSON on a background task, keeps its images array and shows
 * one image with caption and position at a time. Prev and next step the index through show, which
 * ignores steps past either end.
 */
package com.galvovex.jilinzaixian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.common.HttpUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图集页：逐张显示图片稿件的图片、说明和序号
 */
public class ImageViewActivity extends BaseActivity {

	private TextView counterView;
	private TextView textView;
	private ImageView picture;
	/**
	 * Starts empty rather than null so show and the length check work before, or without, a
	 * successful load.
	 */
	private JSONArray images = new JSONArray();
	/**
	 * Index of the image on screen; changed only by show after its bounds check.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_image_view);
		counterView = (TextView) findViewById(R.id.image_view_counter);
		textView = (TextView) findViewById(R.id.image_view_text);
		picture = (ImageView) findViewById(R.id.image_view_picture);
		findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.image_view_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(index - 1);
			}
		});
		findViewById(R.id.image_view_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(index + 1);
			}
		});
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.image_view_title)).setText(bundle.getString("title"));
		String contentUrl = bundle.getString("theContentUrl");
		// An explicit theContentUrl extra wins; otherwise the URL is built from columnServer and
		// fileId.
		if (StringUtils.isBlank(contentUrl)) {
			// fileId有时是int有时是String
			contentUrl = ReaderApplication.columnServer + "getArticle?articleId=" + bundle.get("fileId");
		}
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... urls) {
				return new HttpUtils().doRequestGet2(urls[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				// Bad or missing JSON leaves images empty, and the check below then reports the
				// failure.
				try {
					images = new JSONObject(result).getJSONArray("images");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (images.length() == 0) {
					Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
				// With no images show(0) fails its bounds check, so the views keep their layout
				// defaults.
				show(0);
			}
		}.execute(contentUrl);
	}

	private void show(int i) {
		// Example: with 5 images, next at index 4 asks for 5 and is ignored; prev at index 0 asks
		// for -1 and is ignored.
		if (i < 0 || i >= images.length()) {
			return;
		}
		index = i;
		JSONObject image = images.optJSONObject(i);
		// Shown one-based, so index 2 of 5 reads "3/5".
		counterView.setText((i + 1) + "/" + images.length());
		textView.setText(image.optString("description"));
		String url = image.optString("imageUrl");
		// Any URL without "http" anywhere is treated as relative to pubServer.
		if (url.indexOf("http") < 0) {
			url = readApp.pubServer + url;
		}
		ImageLoader.getInstance().displayImage(url, picture);
	}
}
