/*
 * Exercises the vote list screen for a votetype 0 column (101) and an ended votetype 1 column
 * (108), plus the ranking screen. Each test gets the real intent by generating column and article
 * files and clicking a NewsAdapter row (tapNews). It opens BallotActivity with that intent, waits
 * for the list adapter, then inspects rows built straight from the unwrapped adapter. Votes go to
 * the server at ReaderApplication.columnServer; tests that point it at localhost:1 make requests
 * fail, and voteCounts reads the server's tally back.
 */
package com.galvovex.jilinzaixian;

import static com.galvovex.jilinzaixian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.adapter.NewsAdapter;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.HttpUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.firstissue.BallotActivity;
import com.galvovex.jilinzaixian.firstissue.SortBallotActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BallotTest {
	private ReaderApplication app;

	@Before
	public void setUp() {
		app = TestSupport.loadConfig();
	}

	@Test
	public void bannerThenOptionRowsVerticalOrHorizontalAndEndedVoteOffersNone() {
		Intent intent = tapNews(101, 0);
		assertEquals(BallotActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(190, intent.getIntExtra("votenodeid", 0));
		assertEquals(0, intent.getIntExtra("votetype", -1));
		assertFalse(intent.getBooleanExtra("isOver", true));
		BallotActivity ballot = open(intent);
		// Row 0 of the wrapped adapter is the vote's banner title; option rows start at 1.
		assertEquals("最美人物评选", text(row(list(ballot), 0), R.id.ballot_topTitle));
		View first = row(list(ballot), 1);
		assertEquals("张医生", text(first, R.id.ballotV_item_title));
		assertEquals("12", text(first, R.id.ballotV_num));
		assertEquals("投票", text(first, R.id.ballot_check));

		Intent over = tapNews(108, 0);
		assertEquals(1, over.getIntExtra("votetype", 0));
		assertTrue(over.getBooleanExtra("isOver", false));
		BallotActivity ended = open(over);
		View second = row(list(ended), 2);
		assertEquals("孙护士", text(second, R.id.ballotH_item_title));
		assertEquals("41", text(second, R.id.ballotH_num));
		assertEquals("已结束", text(second, R.id.ballotH_submit));
		// Tapping an ended option's button does nothing: no toast appears and the loading mask
		// stays hidden.
		second.findViewById(R.id.ballotH_submit).performClick();
		// Idling the main looper lets any posted toast or mask change run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.GONE, ended.findViewById(R.id.loading_mask).getVisibility());
	}

	@Test
	public void voteIsCountedOnceAndTheListShowsTheNewCount() {
		BallotActivity ballot = open(tapNews(101, 0));
		row(list(ballot), 1).findViewById(R.id.ballot_check).performClick();
		waitFor(() -> "投票成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful vote is stored in VotePreferences keyed by the option id, which is 1902 for
		// this row.
		assertTrue(app.getSharedPreferences("VotePreferences", 0).getBoolean("1902", false));
		waitFor(() -> "13".equals(text(row(list(ballot), 1), R.id.ballotV_num)));

		// Reset so the next assertion sees only the toast from the second tap.
		ShadowToast.reset();
		row(list(ballot), 1).findViewById(R.id.ballot_check).performClick();
		// The repeat is refused at once without showing the loading mask, and the server tally
		// stays at 13.
		assertEquals("您已投过票，请勿重复投票", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ballot.findViewById(R.id.loading_mask).getVisibility());
		assertTrue(voteCounts(190).contains("{\"title\":\"张医生\",\"count\":13}"));
	}

	@Test
	public void failedVoteShowsItsToastAndIsNotStored() {
		BallotActivity ballot = open(tapNews(101, 0));
		// Pointing the server at an unreachable port makes the vote request fail.
		ReaderApplication.columnServer = "http://localhost:1/";
		row(list(ballot), 2).findViewById(R.id.ballot_check).performClick();
		waitFor(() -> "投票失败，请稍后重试。".equals(ShadowToast.getTextOfLatestToast()));
		// Row 2's option id, 1903, must not be stored after a failure.
		assertFalse(app.getSharedPreferences("VotePreferences", 0).contains("1903"));
	}

	@Test
	public void pullToRefreshAndNextPages() {
		BallotActivity ballot = open(tapNews(101, 0));
		ListView list = list(ballot);
		assertEquals(50, adapter(list).getCount());
		// 别人投的票，下拉刷新后显示
		new HttpUtils().httpPostForm(ReaderApplication.columnServer + "voteItem", new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("columnId", "190"), new BasicNameValuePair("optionIds", "1904"))));
		// The refresh is detected by a new adapter instance, so the old one is kept for
		// comparison.
		BaseAdapter before = adapter(list);
		pull(list);
		waitFor(() -> adapter(list) != before);
		assertEquals("16", text(row(list, 3), R.id.ballotV_num));
		// “查看更多投票”取下一页，没有更多时去掉
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> adapter(list).getCount() == 52);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void checkOpensTheRankingMostVotesFirst() {
		BallotActivity ballot = open(tapNews(101, 0));
		// Looking up ballot_check on the activity finds the control that opens the ranking, which
		// carries the vote's column id as an int extra.
		ballot.findViewById(R.id.ballot_check).performClick();
		Intent intent = shadowOf(ballot).getNextStartedActivity();
		assertEquals(190, intent.getIntExtra("columnId", 0));
		SortBallotActivity sort = Robolectric.buildActivity(SortBallotActivity.class, intent).setup().get();
		ListView list = (ListView) sort.findViewById(R.id.sort_ballot_list);
		// The ranking holds all 52 options sorted by count, so the first three rows are the
		// highest tallies.
		waitFor(() -> adapter(list) != null && adapter(list).getCount() == 52);
		String[][] expected = { { "王警官", "15" }, { "张医生", "12" }, { "李老师", "8" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], text(row(list, i), R.id.sort_ballot_listview_title));
			assertEquals(expected[i][1], text(row(list, i), R.id.sort_ballot__listview_counter));
		}
	}

	@Test
	public void anOfflineRankingShowsNoOtherVotesRows() {
		// Column 191 loads online first; then column 190, opened with the server unreachable, gets
		// an adapter with no rows.
		Intent intent = new Intent(app, SortBallotActivity.class).putExtra("columnId", 191);
		ListView seen = (ListView) Robolectric.buildActivity(SortBallotActivity.class, intent).setup().get().findViewById(R.id.sort_ballot_list);
		waitFor(() -> adapter(seen) != null && adapter(seen).getCount() == 3);
		ReaderApplication.columnServer = "http://localhost:1/";
		intent.putExtra("columnId", 190);
		ListView offline = (ListView) Robolectric.buildActivity(SortBallotActivity.class, intent).setup().get().findViewById(R.id.sort_ballot_list);
		waitFor(() -> adapter(offline) != null);
		assertEquals(0, adapter(offline).getCount());
	}

	/** 新闻栏目(父栏目100)第index条稿件在NewsAdapter中被点击时启动的Intent */
	static Intent tapNews(int columnId, int index) {
		// Regenerates the columns under parent 100 and picks the Column whose id matches; if none
		// does, null is handed to the adapter.
		ReaderApplication app = (ReaderApplication) org.robolectric.RuntimeEnvironment.getApplication();
		ReaderHelper.columnsDocGenerate(app, ReaderApplication.columnServer, ReaderApplication.siteid, 100, 0);
		Column column = null;
		for (Column c : ReaderHelper.getServiceColumns(app, ReaderApplication.siteid, 100)) {
			if (c.getColumnID() == columnId) {
				column = c;
			}
		}
		// Fetches and saves the column's first 20 articles, then reads them back from storage as
		// adapter rows.
		ReaderHelper.columnTextFilesDocGenerate(app, ReaderApplication.columnServer, columnId, 0, 0, 0, 20, 100);
		ArrayList<HashMap<String, String>> rows = ReaderHelper.getColumnArticalsList(
				ReaderHelper.getColumnArticalsMap(app, columnId, 0, 20, FileUtils.getStorePlace(), 100));
		// A bare host activity records the intent that the row click starts, and that intent is
		// returned.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new NewsAdapter(host, rows, 100, "新闻", 0, columnId, 1, column).getView(index, null, new ListView(host)).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	static BallotActivity open(Intent intent) {
		BallotActivity ballot = Robolectric.buildActivity(BallotActivity.class, intent).setup().get();
		waitFor(() -> adapter(list(ballot)) != null);
		return ballot;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.ballot_activity_lv);
	}

	/** 列表自己的适配器(去掉头尾) */
	static BaseAdapter adapter(ListView list) {
		// The cast holds only while the list has header or footer views; null means the list has
		// no adapter yet.
		return list.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView list, int i) {
		// Builds a fresh row view from the wrapped adapter, so positions skip headers and no
		// on-screen view is needed.
		return adapter(list).getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 下拉刷新的手势；按在可点的行上时列表在移动中才接手 */
	static void pull(ListView list) {
		// Each pair is {action, y}; x stays at 100 and the pointer ends 460 pixels below where it
		// went down.
		for (float[] move : new float[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 480 }, { MotionEvent.ACTION_UP, 480 } }) {
			long now = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) move[0], 100, move[1], 0));
		}
	}

	static String voteCounts(int columnId) {
		// Returns the server's raw response body for the tally, which callers check with contains
		// against JSON fragments.
		return new HttpUtils().doRequestGet2(ReaderApplication.columnServer + "getVoteCount?columnId=" + columnId);
	}
}
