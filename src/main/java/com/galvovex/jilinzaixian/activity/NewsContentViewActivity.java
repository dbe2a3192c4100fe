/*
 * Article page shared by several entry points: onCreate lays out the views, optionally wires a
 * vote button, and starts ArticleTask for the ID from getNewsId, which subclasses override to pick
 * another article. ArticleTask fetches the article off the main thread, merges it into the local
 * news template and loads the result into the WebView. Voting goes through postForm, and onPosted
 * records the vote locally and sets RESULT_OK for the caller.
 */
package com.galvovex.jilinzaixian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.MapUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 稿件正文页：取稿件，套用新闻模板显示；从投票页进入时可投票
 */
public class NewsContentViewActivity extends BaseActivity {

	protected TextView titleView;
	protected TextView questionView;
	private WebView webView;
	private View progressBar;
	private Button voteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_news_content);
		titleView = (TextView) findViewById(R.id.news_content_title);
		questionView = (TextView) findViewById(R.id.news_content_question);
		webView = (WebView) findViewById(R.id.news_content_webview);
		progressBar = findViewById(R.id.news_content_progress);
		voteBtn = (Button) findViewById(R.id.news_content_vote);
		findViewById(R.id.news_content_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 从投票页进入(带isOver)且投票未结束时显示投票按钮，columnId为投票栏目ID
		final Bundle bundle = getIntent().getExtras();
		// Without an isOver extra, as on ordinary list clicks, the button stays hidden.
		if (bundle.containsKey("isOver") && !bundle.getBoolean("isOver")) {
			voteBtn.setVisibility(View.VISIBLE);
			voteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getNewsId is read at tap time, so a subclass override also decides which
					// option is voted for.
					dealvote(bundle.getString("columnId"), getNewsId() + "");
				}
			});
		}
		// Runs inside onCreate, so an overriding getNewsId must work from the intent alone, before
		// the subclass's own onCreate body runs.
		new ArticleTask().execute(getNewsId());
	}

	/** 要显示的稿件ID */
	protected int getNewsId() {
		return getIntent().getIntExtra("theNewsID", 0);
	}

	/** 与投票列表相同：每个选项只投一次，记录在VotePreferences */
	private void dealvote(String columnId, String theNewsID) {
		// The flag is keyed by the article ID as a string, the same key onPosted writes, so a
		// repeat vote after success is stopped here without a request.
		if (getSharedPreferences("VotePreferences", MODE_PRIVATE).getBoolean(theNewsID, false)) {
			Toast.makeText(mContext, "您已投过票，请勿重复投票", Toast.LENGTH_LONG).show();
			return;
		}
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("columnId", columnId));
		data.add(new BasicNameValuePair("optionIds", theNewsID));
		postForm(ReaderApplication.columnServer + "voteItem", data, voteBtn);
	}

	@Override
	protected void onPosted(boolean success) {
		if (success) {
			Toast.makeText(mContext, "投票成功！", Toast.LENGTH_LONG).show();
			// commit writes synchronously, so the flag is stored before any later dealvote check.
			getSharedPreferences("VotePreferences", MODE_PRIVATE).edit().putBoolean(getNewsId() + "", true).commit();
			setResult(RESULT_OK);
		} else {
			Toast.makeText(mContext, "投票失败，请稍后重试。", Toast.LENGTH_LONG).show();
		}
	}

	/** 后台取稿件并生成页面，结果为{标题, html, baseUrl} */
	private class ArticleTask extends AsyncTask<Integer, Void, String[]> {
		@Override
		protected String[] doInBackground(Integer... ids) {
			HashMap<String, String> article = ReaderHelper.getArticle(mContext, ids[0]);
			if (article == null) {
				return null;
			}
			String title = MapUtils.getString(article, "title");
			String content = MapUtils.getString(article, "content");
			// A missing content field becomes an empty page rather than a null WebView load.
			String html = content == null ? "" : content;
			String baseUrl = null;
			// With no template the bare article content is shown and the base URL stays null.
			String template = ReaderHelper.initNewsTemplate(mContext, FileUtils.getStorePlace());
			try {
				if (template != null) {
					File file = new File(template);
					// {content} is replaced last, so placeholder-like text inside the article body
					// is never itself substituted.
					html = new String(FileUtils.readAll(new FileInputStream(file)), "UTF-8")
							.replace("{title}", title == null ? "" : title)
							.replace("{publishtime}", String.valueOf(MapUtils.getString(article, "publishtime")))
							.replace("{content}", html);
					// The base URL is the template's folder, so relative links in the template
					// resolve against files beside it.
					baseUrl = "file://" + file.getParent() + "/";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new String[] { title, html, baseUrl };
		}

		@Override
		protected void onPostExecute(String[] result) {
			progressBar.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(mContext, "获取稿件失败", Toast.LENGTH_SHORT).show();
				return;
			}
			titleView.setText(result[0]);
			webView.loadDataWithBaseURL(result[2], result[1], "text/html", "utf-8", null);
		}
	}
}
