/*
 * Drives the home screen under Robolectric against the server that TestSupport.server() starts,
 * covering the ask-and-answer page at menu position 1 and the question column at page 6 of the
 * news pager. Each test begins from openHome, which loads the config and the top columns first.
 * The helpers openAskAnswerPage and questionColumn return only once their lists hold a first page,
 * of 20 and 3 rows. Downloads and clicks take effect only after waitFor runs the main looper, so
 * every check of a later state goes through waitFor. A click that opens a screen is read back with
 * getNextStartedActivity, and that screen is then built from the captured intent.
 */
package com.galvovex.jilinzaixian;

import static com.galvovex.jilinzaixian.BallotTest.adapter;
import static com.galvovex.jilinzaixian.BallotTest.pull;
import static com.galvovex.jilinzaixian.BallotTest.text;
import static com.galvovex.jilinzaixian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvovex.jilinzaixian.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jilinzaixian.activity.CommentCommitActivity;
import com.galvovex.jilinzaixian.activity.MshdAskActivity;
import com.galvovex.jilinzaixian.activity.SideAskPageActivity;
import com.galvovex.jilinzaixian.adapter.QuestionPhotoAdapter;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.sideshow.SideMshdFragment;
import com.galvovex.jilinzaixian.sideshow.SideNewsCurrentColumnFragment;
import com.galvovex.jilinzaixian.sortlistview.SortListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
	private ReaderApplication app;
	/**
	 * Kept so a test can pause and resume the home screen, which makes its lists show again.
	 */
	private ActivityController<HomeSideShowActivity> controller;
	private HomeSideShowActivity home;

	// 与启动页相同：读配置和一级栏目，再打开首页
	@Before
	public void openHome() {
		// Config, servers and app.columns must be in place before the activity is built, because
		// setup() runs create, start and resume at once.
		app = TestSupport.loadColumns();
		Intent intent = new Intent(app, HomeSideShowActivity.class).putExtra("fromSplash", true);
		controller = Robolectric.buildActivity(HomeSideShowActivity.class, intent).setup();
		home = controller.get();
	}

	@Test
	public void askAnswerPageTabsPagesRefreshAndPageDown() {
		// The server is edited before the page is opened, so the page's first download already
		// sees the new columnValue.
		TestSupport.server().columns.get(211).addProperty("columnValue", "投诉");
		SideMshdFragment page = openAskAnswerPage();
		LinearLayout tabs = (LinearLayout) HomeMainView.tabBarView.getChildAt(0);
		// One tab per child column of the page; each tab holds its own ListView inside mshd_vp.
		assertEquals(3, tabs.getChildCount());
		// A row built with no convert view and no parent can be read without the list laying it
		// out.
		View first = page.adapter.getView(0, null, null);
		assertEquals("咨询 1", text(first, R.id.mshd_item_title));
		assertEquals("建议", text(first, R.id.mshd_item_category));
		assertEquals("网友", text(first, R.id.mshd_item_name));
		first.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AppraisalAndAskAnswerContent.class.getName(), open.getComponent().getClassName());
		// The row's own column, 210, and the page's parent column, 200, both travel to the content
		// screen.
		assertEquals(210, open.getIntExtra("columnId", 0));
		assertEquals(200, open.getIntExtra("theParentColumnId", 0));

		ListView list = listOf(page.adapter);
		BaseAdapter loaded = page.adapter;
		// A refresh installs a new adapter instance, so a changed reference shows that the reload
		// has ended.
		pull(list);
		waitFor(() -> adapter(list) != loaded);
		// Selecting the last row asks for the next page: 20 loaded plus 20 more makes 40.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> adapter(list).getCount() == 40);

		tabs.getChildAt(1).performClick();
		// The second tab's list has a single row, so a count of 1 with that title shows the tab
		// switch has finished loading.
		waitFor(() -> page.adapter.getCount() == 1 && "噪音扰民".equals(text(page.adapter.getView(0, null, null), R.id.mshd_item_title)));

		// back on the first page: its question types, and its next page in its own list
		ListView second = listOf(page.adapter);
		tabs.getChildAt(0).performClick();
		page.getView().findViewById(R.id.mshd_btn_question).performClick();
		// The question types reach the ask screen as one string joined by semicolons.
		assertEquals("建议;投诉;表扬;咨询", shadowOf(home).getNextStartedActivity().getStringExtra("typeStr"));
		list.setSelection(0);
		// waitFor(() -> true) runs just one 20 ms looper pass, so the move to the top is handled
		// before the move to the end.
		waitFor(() -> true);
		list.setSelection(list.getCount() - 1);
		// Header and footer views are subtracted because getCount includes them; the first tab
		// still holds 40 data rows, and the second tab's list keeps its one row.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 40);
		assertEquals(1, adapter(second).getCount());
	}

	@Test
	public void aPageWithoutColumnsOpensTheAskScreenWithNoTypes() {
		// Removing every child of column 200 leaves the page with no columns, so it shows the
		// no-data toast.
		TestSupport.server().columns.values().removeIf(c -> c.get("parent").getAsInt() == 200);
		((ListView) home.findViewById(R.id.home_menu_list)).performItemClick(null, 1, 1);
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		((SideMshdFragment) content()).getView().findViewById(R.id.mshd_btn_question).performClick();
		// With no columns the extra is an empty string, not null.
		assertEquals("", shadowOf(home).getNextStartedActivity().getStringExtra("typeStr"));
	}

	@Test
	public void askPostsAQuestionWithItsTypeThatShowsInItsColumnAndMyQuestionsAndAnEmptyFieldSendsNothing() {
		SideMshdFragment page = openAskAnswerPage();
		page.getView().findViewById(R.id.mshd_btn_question).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(200, intent.getIntExtra("parentColumnId", 0));
		// A stored userId ties the question to an account, so it later shows under the member's
		// own questions.
		app.getSharedPreferences("accountInfo", 0).edit().putString("userId", "u3").commit();
		MshdAskActivity ask = Robolectric.buildActivity(MshdAskActivity.class, intent).setup().get();
		// The three column choices match the three tabs of the page.
		assertEquals(3, ((Spinner) ask.findViewById(R.id.ask_column)).getCount());
		Spinner type = (Spinner) ask.findViewById(R.id.ask_type);
		assertEquals(4, type.getCount());
		// Index 1 is the type that the member-centre row later shows as its tag.
		type.setSelection(1);
		// A content of one space is rejected just like an empty one, and nothing is sent.
		submit(ask, "小区停车难", " ");
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		submit(ask, "小区停车难", "晚上没有车位");
		// The ask screen finishes only after the server accepts the question.
		waitFor(ask::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

		ListView list = listOf(page.adapter);
		BaseAdapter loaded = page.adapter;
		pull(list);
		// After a refresh the new question is expected as the first row of the first tab.
		waitFor(() -> adapter(list) != loaded && "小区停车难".equals(text(adapter(list).getView(0, null, null), R.id.mshd_item_title)));
		// Read straight from the server, so this holds even if the list were wrong.
		assertEquals("小区停车难", articles(210).get(0));

		((ListView) home.findViewById(R.id.home_menu_list)).performItemClick(null, 2, 2);
		waitFor(() -> home.findViewById(R.id.lv_member_center_appraisal) != null
				&& ((ListView) home.findViewById(R.id.lv_member_center_appraisal)).getAdapter() != null);
		ListView mine = (ListView) home.findViewById(R.id.lv_member_center_appraisal);
		// The first data row comes after the header views, so its position equals the header
		// count.
		View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
		assertEquals("小区停车难", text(row, R.id.myappraisal_imagelist_tv));
		assertEquals("投诉", text(row, R.id.myappraisal_tv_newsitem_tag));
	}

	@Test
	public void departmentsAreTheChildColumnsSortedByName() {
		// 还没有存栏目时先下载
		SortListActivity sort = Robolectric.buildActivity(SortListActivity.class,
				new Intent(app, SortListActivity.class).putExtra("parentColumnId", 200)).setup().get();
		// The list gets its adapter only after the child columns of 200 have been downloaded.
		ListView list = (ListView) sort.findViewById(R.id.sort_list_lv);
		waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		// The names of the three child columns of 200, in the order the list sorts them.
		assertEquals(Arrays.asList("建议", "投诉", "咨询"), names);

		// The department button on the ask-and-answer page opens the same list for parent 200.
		openAskAnswerPage().getView().findViewById(R.id.mshd_btn_searchdep).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SortListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(200, intent.getIntExtra("parentColumnId", 0));
	}

	@Test
	public void headerOpensTheAskPageOfThatColumn() {
		// The header row is at position 0; question rows start at 1.
		BaseAdapter adapter = questionColumn();
		adapter.getView(0, null, null).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(107, intent.getIntExtra("thisAttID", 0));
		SideAskPageActivity ask = Robolectric.buildActivity(SideAskPageActivity.class, intent).setup().get();
		assertEquals(View.GONE, ask.findViewById(R.id.ask_column).getVisibility());
		assertEquals(View.GONE, ask.findViewById(R.id.ask_type).getVisibility());
		// submit takes a MshdAskActivity, so SideAskPageActivity must be one of its subtypes.
		submit(ask, "井盖丢了", "解放路井盖丢失");
		waitFor(ask::isFinishing);
		// The question lands in column 107, the one named by thisAttID, because this ask screen
		// has no column picker.
		assertEquals("井盖丢了", articles(107).get(0));
	}

	@Test
	public void likeIsSentOnceItsMarkStaysAndAFailedLikeCanBeRetried() {
		BaseAdapter adapter = questionColumn();
		// A one-element array lets the anonymous observer change a count that a captured local
		// could not hold.
		int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		View row = adapter.getView(1, null, null);
		// Built before any click, to show that a like on row 1 leaves row 2's button usable.
		View later = adapter.getView(2, null, null);
		// showing a row changes no data, so the list is not drawn again
		assertEquals(0, changes[0]);
		assertEquals("3", text(row, R.id.question_item_prise_count));
		// The liked mark is hidden while the like count is 3.
		assertEquals(View.GONE, row.findViewById(R.id.question_item_prise).getVisibility());
		row.findViewById(R.id.question_item_prise_btn).performClick();
		assertTrue(later.findViewById(R.id.question_item_prise_btn).isClickable());
		waitFor(() -> "4".equals(text(row, R.id.question_item_prise_count)));
		// A newly built view for position 1 shows the liked state, so the adapter keeps that state
		// and not just the old view.
		View again = adapter.getView(1, null, null);
		assertEquals("4", text(again, R.id.question_item_prise_count));
		assertEquals(View.VISIBLE, again.findViewById(R.id.question_item_prise).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.question_item_prise_cancle).getVisibility());
		again.findViewById(R.id.question_item_prise_btn).performClick();
		// A second like sends nothing: after 300 ms the server's count for article 1071 is still
		// 4.
		SystemClock.sleep(300);
		assertEquals(4, ReaderHelper.getGreatCount(ReaderApplication.columnServer, 1071));

		// Connections to this address fail, so the next like request fails.
		ReaderApplication.columnServer = "http://localhost:1/";
		View other = adapter.getView(2, null, null);
		other.findViewById(R.id.question_item_prise_btn).performClick();
		// The button is disabled while the request runs and enabled again when it fails, and the
		// count stays at 0.
		assertTrue(!other.findViewById(R.id.question_item_prise_btn).isClickable());
		waitFor(() -> app.getString(R.string.prise_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(other.findViewById(R.id.question_item_prise_btn).isClickable());
		assertEquals("0", text(other, R.id.question_item_prise_count));
	}

	@Test
	public void commentRaisesTheRowCountWhenTheListShowsAgain() {
		BaseAdapter adapter = questionColumn();
		View row = adapter.getView(1, null, null);
		assertEquals("1", text(row, R.id.question_item_comment_count));
		row.findViewById(R.id.question_item_comment_btn).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// 1071 is the id of row 1's article, the same id the like count is read for.
		assertEquals(1071, intent.getIntExtra("newsid", 0));
		CommentCommitActivity comment = Robolectric.buildActivity(CommentCommitActivity.class, intent).setup().get();
		comment.findViewById(R.id.comment_commit_send).performClick();
		// An empty comment is rejected on the spot and the screen stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.comment_commit_content)).setText("晚上很黑");
		comment.findViewById(R.id.comment_commit_send).performClick();
		waitFor(comment::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the home screen makes the list show again, and the count is read
		// again as 2.
		controller.pause().resume();
		waitFor(() -> "2".equals(text(adapter.getView(1, null, null), R.id.question_item_comment_count)));
	}

	@Test
	public void shareEndsInTheSuccessToastWithTheScoreForAStoredAccount() {
		View row = questionColumn().getView(1, null, null);
		row.findViewById(R.id.question_item_share_btn).performClick();
		// With no stored account the toast carries no score; after u1 is stored the same button
		// adds the score to it.
		waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		app.getSharedPreferences("accountInfo", 0).edit().putString("userId", "u1").commit();
		row.findViewById(R.id.question_item_share_btn).performClick();
		waitFor(() -> "分享成功！+3积分".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowOpensTheQuestionAndItsAnswer() {
		questionColumn().getView(1, null, null).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(107, intent.getIntExtra("columnId", 0));
		AppraisalAndAskAnswerContent answer = Robolectric.buildActivity(AppraisalAndAskAnswerContent.class, intent).setup().get();
		// The content screen's page appears only after its download ends.
		waitFor(() -> ArticleScreensTest.page(answer) != null);
		assertEquals("路灯坏了", ArticleScreensTest.shown(answer, R.id.news_content_title));
		assertEquals("人民大街路灯不亮", ArticleScreensTest.shown(answer, R.id.news_content_question));
		assertTrue(ArticleScreensTest.page(answer).data.contains("<p>答复：已通知市政部门，本周内修复。</p>"));
	}

	private SideMshdFragment openAskAnswerPage() {
		((ListView) home.findViewById(R.id.home_menu_list)).performItemClick(null, 1, 1);
		waitFor(() -> content() instanceof SideMshdFragment && ((SideMshdFragment) content()).adapter != null
				&& ((SideMshdFragment) content()).adapter.getCount() == 20);
		return (SideMshdFragment) content();
	}

	/** 新闻下的“随手拍”(209)栏目页的适配器 */
	private BaseAdapter questionColumn() {
		ViewPager pager = (ViewPager) home.findViewById(R.id.newsmorepage_vp);
		waitFor(() -> pager.getAdapter() != null);
		// Page 6 of the news pager holds the question column; its adapter becomes a
		// QuestionPhotoAdapter once three rows are loaded.
		pager.setCurrentItem(6);
		SideNewsCurrentColumnFragment column = (SideNewsCurrentColumnFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(6);
		waitFor(() -> column.adapter instanceof QuestionPhotoAdapter && column.adapter.getCount() == 3);
		return column.adapter;
	}

	private Object content() {
		return home.getSupportFragmentManager().findFragmentById(R.id.home_content);
	}

	private ListView listOf(BaseAdapter rows) {
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.mshd_vp);
		// Each child of mshd_vp is cast to ListView; the one whose adapter is that exact instance
		// is returned, or null if none matches.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (adapter((ListView) pager.getChildAt(i)) == rows) {
				return (ListView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private static void submit(MshdAskActivity ask, String title, String content) {
		((EditText) ask.findViewById(R.id.ask_title)).setText(title);
		((EditText) ask.findViewById(R.id.ask_content)).setText(content);
		ask.findViewById(R.id.ask_submit).performClick();
	}

	/** 服务器上该栏目第一页的标题 */
	private List<String> articles(int columnId) {
		// Downloads the first 20 articles into storage, then reads the stored page back.
		ReaderHelper.columnTextFilesDocGenerate(app, ReaderApplication.columnServer, columnId, 0, 0, 0, 20, 0);
		List<String> titles = new ArrayList<String>();
		for (java.util.HashMap<String, String> a : ReaderHelper.getColumnArticalsList(
				ReaderHelper.getColumnArticalsMap(app, columnId, 0, 20, FileUtils.getStorePlace(), 0))) {
			titles.add(a.get("title"));
		}
		return titles;
	}
}
