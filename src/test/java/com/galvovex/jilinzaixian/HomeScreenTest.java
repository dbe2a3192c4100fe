/*
 * Tests the home screen's sliding menu, column tab bar and per-column pages, with the activity
 * opened in setUp the way the splash screen opens it. Tabs and pager pages are reached through
 * HomeMainView's static tab bar and the pager's FragmentPagerAdapter, and rows() counts a page's
 * adapter, reading zero while that adapter is still null. The touch helpers synthesise
 * MotionEvents and idle advances the main looper's clock so that animations and delayed posts run,
 * while waitFor polls for conditions that settle later.
 */
package com.galvovex.jilinzaixian;

import static android.os.Looper.getMainLooper;
import static com.galvovex.jilinzaixian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.activity.ColumnEditActivity;
import com.galvovex.jilinzaixian.activity.ImageViewActivity;
import com.galvovex.jilinzaixian.activity.NewsContentViewActivity;
import com.galvovex.jilinzaixian.adapter.GJDWImageAdapter;
import com.galvovex.jilinzaixian.adapter.NewsAdapter;
import com.galvovex.jilinzaixian.adapter.QuestionAdapter;
import com.galvovex.jilinzaixian.adapter.QuestionPhotoAdapter;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowView;
import com.galvovex.jilinzaixian.firstissue.MyQuizFragment;
import com.galvovex.jilinzaixian.sideshow.SideNewsCurrentColumnFragment;
import com.galvovex.jilinzaixian.sideshow.SideNewsMorePageFragment;
import com.galvovex.jilinzaixian.view.ListViewOfNews;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private ReaderApplication app;
	private ActivityController<HomeSideShowActivity> controller;
	private HomeSideShowActivity home;

	// 与启动页相同：读配置和一级栏目，再带启动页的参数打开首页
	@Before
	public void openHome() {
		app = TestSupport.loadColumns();
		// “横向投票”栏目先存一页，打开时应直接读出
		ReaderHelper.columnTextFilesDocGenerate(app, ReaderApplication.columnServer, 108, 0, 0, 0, 20, 100);
		Intent intent = new Intent(app, HomeSideShowActivity.class);
		intent.putExtra("isTuiS", false).putExtra("currentCounter", 0).putExtra("fromSplash", true);
		// The controller is kept so tests can pause and resume the activity, which is what makes
		// it take up a column chosen in the edit screen.
		controller = Robolectric.buildActivity(HomeSideShowActivity.class, intent).setup();
		home = controller.get();
		// Tests start only once the pager has an adapter and the tab bar has at least one tab.
		waitFor(() -> pager() != null && pager().getAdapter() != null && tabs().getChildCount() > 0);
	}

	@Test
	public void menuOpensPagesAndTabsFollowChildColumns() {
		// The first page's progress indicator is gone, the title shows the parent column, and
		// there is one tab per child column in order.
		assertEquals(View.GONE, ((SideNewsMorePageFragment) content()).getView().findViewById(R.id.progressinner).getVisibility());
		assertEquals("新闻", ((TextView) HomeMainView.titleView).getText().toString());
		ArrayList<Column> children = ReaderHelper.getColumnsByAttId(app, ReaderApplication.siteid, 100);
		assertEquals(8, children.size());
		for (int i = 0; i < children.size(); i++) {
			assertEquals(children.get(i).getColumnName(), ((TextView) tabs().getChildAt(i)).getText().toString());
		}
		HomeSideShowView side = home.getSlidingMenu();
		HomeMainView.slideLeftImageView.performClick();
		// 400 ms lets the menu animation finish; state 1 means open and 0 closed.
		idle(400);
		assertEquals(1, side.getNowState());
		ListView menu = (ListView) home.findViewById(R.id.home_menu_list);
		assertEquals(3, menu.getCount());
		// Menu item 2 swaps in MyQuizFragment, closes the menu, sets the app's current name and
		// hides the tab bar; item 0 brings back the news pages and eight tabs.
		menu.performItemClick(null, 2, 2);
		idle(400);
		assertEquals(0, side.getNowState());
		assertTrue(content() instanceof MyQuizFragment);
		assertEquals("我的提问", app.thisAttName);
		assertEquals(View.GONE, HomeMainView.tabBarView.getVisibility());
		menu.performItemClick(null, 0, 0);
		waitFor(() -> content() instanceof SideNewsMorePageFragment && tabs().getChildCount() == 8);
	}

	@Test
	public void dragOpensMenuOnlyFromLeftMargin() {
		HomeSideShowView side = home.getSlidingMenu();
		// Only a drag that starts near the left edge (x 5) opens the menu; one from x 150 does
		// not, and dragging leftward closes it.
		drag(side, 150, 300);
		assertEquals(0, side.getNowState());
		drag(side, 5, 300);
		assertEquals(1, side.getNowState());
		drag(side, 300, 20);
		assertEquals(0, side.getNowState());
	}

	@Test
	public void editButtonShowsTheChosenColumnAndFewerThanFourColumnsHaveNone() {
		View edit = home.findViewById(R.id.home_tab_edit);
		edit.performClick();
		// The edit button starts ColumnEditActivity, built here from the recorded intent; picking
		// row 2 finishes it.
		ColumnEditActivity columns = Robolectric.buildActivity(ColumnEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) columns.findViewById(R.id.column_edit_list);
		assertEquals(8, list.getCount());
		list.performItemClick(null, 2, 2);
		assertTrue(columns.isFinishing());
		// Pausing and resuming the home screen applies the pick, so page 2 and its tab become
		// current.
		controller.pause().resume();
		idle(100);
		assertEquals(2, pager().getCurrentItem());
		assertTrue(tabs().getChildAt(2).isSelected());
		// Moving to page 3 first checks that the same pick still returns to page 2 from elsewhere.
		pager().setCurrentItem(3);
		idle(100);
		edit.performClick();
		columns = Robolectric.buildActivity(ColumnEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((ListView) columns.findViewById(R.id.column_edit_list)).performItemClick(null, 2, 2);
		controller.pause().resume();
		idle(100);
		assertEquals(2, pager().getCurrentItem());
		assertTrue(tabs().getChildAt(2).isSelected());

		// Dropping server columns 104 to 199 leaves three children of 100, and reloading through
		// menu item 0 rebuilds three tabs with the edit button hidden.
		TestSupport.server().columns.keySet().removeIf(id -> id > 103 && id < 200);
		ReaderHelper.columnsDocGenerate(app, ReaderApplication.columnServer, ReaderApplication.siteid, 100, 0);
		((ListView) home.findViewById(R.id.home_menu_list)).performItemClick(null, 0, 0);
		waitFor(() -> tabs().getChildCount() == 3);
		assertEquals(View.GONE, edit.getVisibility());
	}

	@Test
	public void tabTapOrSwipeChangesPageAndOpenMenuTapOnlyCloses() {
		// A tab tap moves the pager, and a pager move reselects the tab.
		tabs().getChildAt(3).performClick();
		assertEquals(3, pager().getCurrentItem());
		pager().setCurrentItem(1);
		idle(100);
		assertTrue(tabs().getChildAt(1).isSelected());
		assertFalse(tabs().getChildAt(3).isSelected());
		// With the menu open, a tab tap only closes it and the pager stays on page 1.
		home.getSlidingMenu().openMenu();
		idle(400);
		tabs().getChildAt(5).performClick();
		idle(400);
		assertEquals(0, home.getSlidingMenu().getNowState());
		assertEquals(1, pager().getCurrentItem());
	}

	@Test
	public void firstPageFromServerOtherFromSavedPageAndRefreshedWhenSelected() {
		// Page 0 gets 20 rows and page 7 one row without being selected, while page 1 stays empty
		// until it is selected.
		waitFor(() -> rows(0) == 20 && rows(7) == 1);
		assertEquals(0, rows(1));
		pager().setCurrentItem(1);
		waitFor(() -> rows(1) == 2);
	}

	@Test
	public void subColumnPageShowsItsOwnSavedPageOffline() {
		pager().setCurrentItem(2);
		waitFor(() -> rows(2) == 2);
		// With no active network, rebuilding the pages through menu item 0 must still show page
		// 2's two saved rows in a new fragment instance.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SideNewsCurrentColumnFragment before = page(2);
		((ListView) home.findViewById(R.id.home_menu_list)).performItemClick(null, 0, 0);
		waitFor(() -> pager() != null && pager().getAdapter() != null && page(2) != before && rows(2) == 2);
	}

	@Test
	public void pullToRefreshReloads() {
		waitFor(() -> rows(0) == 20);
		// The page records its load under columnDate_101 in readerMsg; clearing it first lets the
		// test see the refresh write it again.
		waitFor(() -> app.getSharedPreferences("readerMsg", 0).contains("columnDate_101"));
		app.getSharedPreferences("readerMsg", 0).edit().clear().commit();
		BaseAdapter before = page(0).adapter;
		ListViewOfNews list = list(0);
		// Pulling from y 20 to 420 and releasing shows the refreshing header; the reload is
		// detected by a new adapter, after which the header hides again.
		touch(list, MotionEvent.ACTION_DOWN, 100, 20);
		touch(list, MotionEvent.ACTION_MOVE, 100, 200);
		touch(list, MotionEvent.ACTION_MOVE, 100, 420);
		touch(list, MotionEvent.ACTION_UP, 100, 420);
		assertEquals(View.VISIBLE, list.findViewById(R.id.home_header_content).getVisibility());
		assertEquals("正在刷新…", ((TextView) list.findViewById(R.id.home_header_text)).getText().toString());
		waitFor(() -> page(0).adapter != before && rows(0) == 20);
		assertEquals(View.GONE, list.findViewById(R.id.home_header_content).getVisibility());
		assertTrue(app.getSharedPreferences("readerMsg", 0).contains("columnDate_101"));
	}

	@Test
	public void reachingBottomLoadsNextPagesUntilNoMore() {
		waitFor(() -> rows(0) == 20);
		// 45篇：每到底部加载下一页（还在底部时会接着加载），直到没有更多
		for (int i = 0; i < 3 && rows(0) < 45; i++) {
			int before = rows(0);
			list(0).setSelection(list(0).getCount() - 1);
			waitFor(() -> rows(0) > before);
		}
		assertEquals(45, rows(0));
		// With no more pages the footer is removed, and scrolling back to the bottom for 1.5 s
		// adds nothing.
		assertEquals(0, list(0).getFooterViewsCount());
		list(0).setSelection(0);
		idle(100);
		list(0).setSelection(list(0).getCount() - 1);
		idle(1500);
		assertEquals(45, rows(0));
	}

	@Test
	public void photoTapOpensViewerOrArticleAndOfflineOnlyToast() {
		pager().setCurrentItem(1);
		waitFor(() -> rows(1) == 2);
		// Page 1 uses GJDWImageAdapter: position 1 opens ImageViewActivity and position 2 opens an
		// article.
		assertTrue(page(1).adapter instanceof GJDWImageAdapter);
		list(1).performItemClick(null, 1, 1);
		assertEquals(ImageViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		list(1).performItemClick(null, 2, 2);
		assertEquals(NewsContentViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Offline, the photo tap starts nothing and only shows the network-failure toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list(1).performItemClick(null, 1, 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachChildTypeGetsItsList() {
		// Expected adapter class for each page index, in tab order.
		Class<?>[] adapters = { NewsAdapter.class, GJDWImageAdapter.class, NewsAdapter.class, NewsAdapter.class,
				NewsAdapter.class, QuestionAdapter.class, QuestionPhotoAdapter.class, NewsAdapter.class };
		for (int i = 0; i < adapters.length; i++) {
			final int page = i;
			pager().setCurrentItem(page);
			// QuestionPhotoAdapter的第0行是头图
			int headRows = adapters[page] == QuestionPhotoAdapter.class ? 1 : 0;
			// The condition also requires rows beyond any head row, so a page holding only its
			// head image does not count as loaded.
			waitFor(() -> adapters[page].isInstance(page(page).adapter) && rows(page) > headRows);
		}
	}

	private ViewPager pager() {
		return (ViewPager) home.findViewById(R.id.newsmorepage_vp);
	}

	private LinearLayout tabs() {
		// The tab bar's first child holds one view per tab.
		return (LinearLayout) HomeMainView.tabBarView.getChildAt(0);
	}

	private Object content() {
		return home.getSupportFragmentManager().findFragmentById(R.id.home_content);
	}

	private SideNewsCurrentColumnFragment page(int i) {
		return (SideNewsCurrentColumnFragment) ((FragmentPagerAdapter) pager().getAdapter()).getItem(i);
	}

	private ListViewOfNews list(int i) {
		return (ListViewOfNews) page(i).getView().findViewById(R.id.main_newslist);
	}

	private int rows(int i) {
		BaseAdapter a = page(i).adapter;
		return a == null ? 0 : a.getCount();
	}

	private static void drag(View v, float fromX, float toX) {
		touch(v, MotionEvent.ACTION_DOWN, fromX, 200);
		// A midpoint move between down and the final move makes a gradual drag, and the idle lets
		// the menu settle.
		touch(v, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200);
		touch(v, MotionEvent.ACTION_MOVE, toX, 200);
		touch(v, MotionEvent.ACTION_UP, toX, 200);
		idle(400);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant with meta state 0, and the event is
		// recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void idle(long ms) {
		// Advances the main looper by the given time, running delayed posts such as animations.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
