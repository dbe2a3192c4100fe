/*
 * Checks the article detail, photo viewer and vote-from-detail screens by building them from the
 * intents the list adapters would start. Intents come from BallotTest's tapNews and open helpers,
 * and setUp keeps the application returned by TestSupport.loadConfig. openArticle waits until the
 * title text arrives, because content loads asynchronously, and page reads back the HTML last
 * handed to the article's WebView. The vote tests share state across screens: a vote on the detail
 * must raise the server count and, once the result is delivered, the ballot list that was opened
 * before it.
 */
package com.galvovex.jilinzaixian;

import static com.galvovex.jilinzaixian.BallotTest.adapter;
import static com.galvovex.jilinzaixian.BallotTest.list;
import static com.galvovex.jilinzaixian.BallotTest.open;
import static com.galvovex.jilinzaixian.BallotTest.row;
import static com.galvovex.jilinzaixian.BallotTest.tapNews;
import static com.galvovex.jilinzaixian.BallotTest.text;
import static com.galvovex.jilinzaixian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.activity.ImageViewActivity;
import com.galvovex.jilinzaixian.activity.NewsContentViewActivity;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.firstissue.BallotActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {
	private ReaderApplication app;

	@Before
	public void setUp() {
		app = TestSupport.loadConfig();
	}

	@Test
	public void newsArticleShowsItsTextPlainOrInTheDownloadedTemplate() {
		// Item 1 of column 101 is a plain news item; the adapter passes the column id already
		// formatted as a query fragment.
		Intent intent = tapNews(101, 1);
		assertEquals(NewsContentViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1012, intent.getIntExtra("theNewsID", 0));
		assertEquals("&columnId=101", intent.getStringExtra("columnId"));
		// 还没有模板：只显示正文
		ShadowWebView.LoadDataWithBaseURL page = page(openArticle(intent, "吉林今日要闻"));
		assertTrue(page.data.startsWith("<p>全省春耕生产全面展开。</p>"));

		assertEquals(0, ReaderHelper.downClientTemplateByVersion(app, 1, ReaderApplication.siteid, FileUtils.getStorePlace(), app.contentTemplate, 0));
		assertEquals(0, ReaderHelper.Unzip(app, FileUtils.getStorePlace(), 0));
		NewsContentViewActivity article = openArticle(intent, "吉林今日要闻");
		page = page(article);
		assertTrue(page.data.contains("<h1>吉林今日要闻</h1>"));
		assertTrue(page.data.contains("<div class=\"time\">2024-06-01 07:30:00</div>"));
		assertTrue(page.data.contains("<div class=\"content\"><p>全省春耕生产全面展开。</p>"));
		assertTrue(page.baseUrl.startsWith("file://"));
		// A plain news article has no vote button.
		assertEquals(View.GONE, article.findViewById(R.id.news_content_vote).getVisibility());
	}

	@Test
	public void photoArticleShowsItsPicturesOneAtATime() {
		// Column 102 is saved first so that its first item supplies the real title, content URL
		// and file id.
		ReaderHelper.columnTextFilesDocGenerate(app, ReaderApplication.columnServer, 102, 0, 0, 0, 20, 100);
		HashMap<String, String> item = ReaderHelper.getColumnArticalsList(
				ReaderHelper.getColumnArticalsMap(app, 102, 0, 20, FileUtils.getStorePlace(), 100)).get(0);
		// 与图片栏目点击时相同的参数
		Intent intent = new Intent(app, ImageViewActivity.class);
		// fileId is put twice; the later String value replaces the earlier Integer under the same
		// key.
		intent.putExtra("title", item.get("title")).putExtra("shareUrl", item.get("shareUrl")).putExtra("position", 1)
				.putExtra("theContentUrl", item.get("contentUrl")).putExtra("isCollect", false).putExtra("isMore", false)
				.putExtra("fileId", Integer.valueOf(item.get("fileId"))).putExtra("theNewsID", item.get("fileId"))
				.putExtra("fileId", item.get("fileId")).putExtra("theParentColumnId", 100).putExtra("columnId", "&columnId=102");
		ImageViewActivity photos = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		waitFor(() -> "1/3".equals(shown(photos, R.id.image_view_counter)));
		assertEquals("长白山雪景", shown(photos, R.id.image_view_title));
		assertEquals("天池", shown(photos, R.id.image_view_text));
		// Clicking next at the last photo stays at 3/3, so the third click repeats the last
		// expectation.
		String[][] next = { { "2/3", "林海" }, { "3/3", "雪原" }, { "3/3", "雪原" } };
		for (String[] expected : next) {
			photos.findViewById(R.id.image_view_next).performClick();
			assertEquals(expected[0], shown(photos, R.id.image_view_counter));
			assertEquals(expected[1], shown(photos, R.id.image_view_text));
		}
		// Prev from 3/3 steps back by one.
		photos.findViewById(R.id.image_view_prev).performClick();
		assertEquals("2/3", shown(photos, R.id.image_view_counter));
	}

	@Test
	public void voteFromTheDetailIsCountedOnceAndTheBallotListShowsItOnReturn() {
		BallotActivity ballot = open(tapNews(101, 0));
		// List position 2 opens the option shown in wrapped row 1, the one titled 张医生.
		list(ballot).performItemClick(null, 2, 0);
		// The detail is started for a result, and that result is what later makes the ballot
		// reload.
		ShadowActivity.IntentForResult started = shadowOf(ballot).getNextStartedActivityForResult();
		assertEquals("190", started.intent.getStringExtra("columnId"));
		assertEquals(1902, started.intent.getIntExtra("theNewsID", 0));
		NewsContentViewActivity detail = openArticle(started.intent, "张医生");
		View vote = detail.findViewById(R.id.news_content_vote);
		assertEquals(View.VISIBLE, vote.getVisibility());
		vote.performClick();
		waitFor(() -> "投票成功！".equals(ShadowToast.getTextOfLatestToast()));
		// RESULT_OK is set once the vote succeeds; the second tap is refused locally and the
		// server count stays at 13, one above the 12 shown before.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		vote.performClick();
		assertEquals("您已投过票，请勿重复投票", ShadowToast.getTextOfLatestToast());
		assertTrue(BallotTest.voteCounts(190).contains("{\"title\":\"张医生\",\"count\":13}"));

		// The ballot list keeps the old count until the result arrives; delivering RESULT_OK makes
		// it reload and show 13.
		assertEquals("12", text(row(list(ballot), 1), R.id.ballotV_num));
		shadowOf(ballot).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitFor(() -> "13".equals(text(row(list(ballot), 1), R.id.ballotV_num)));
	}

	@Test
	public void closedVoteDetailOffersNoVote() {
		// Column 108 holds an ended vote, so the detail is started with isOver set and offers no
		// vote button.
		BallotActivity ballot = open(tapNews(108, 0));
		list(ballot).performItemClick(null, 2, 0);
		Intent intent = shadowOf(ballot).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("isOver", false));
		NewsContentViewActivity detail = openArticle(intent, "赵师傅");
		assertEquals(View.GONE, detail.findViewById(R.id.news_content_vote).getVisibility());
		assertFalse(adapter(list(ballot)).isEmpty());
	}

	/**
	 * Waiting on the title text makes sure the asynchronous load has filled the screen before any
	 * assertion.
	 */
	static NewsContentViewActivity openArticle(Intent intent, String title) {
		NewsContentViewActivity article = Robolectric.buildActivity(NewsContentViewActivity.class, intent).setup().get();
		waitFor(() -> title.equals(shown(article, R.id.news_content_title)));
		return article;
	}

	static ShadowWebView.LoadDataWithBaseURL page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.news_content_webview)).getLastLoadDataWithBaseURL();
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
