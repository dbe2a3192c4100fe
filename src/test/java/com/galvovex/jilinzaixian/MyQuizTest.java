/*
 * Tests the my-questions list reached through menu item 2 of the home screen, for the anonymous
 * user, a stored userId and an unknown one. open() rebuilds the home screen each time, waits for
 * the first column to load, picks the menu item and stores the question ListView in the list
 * field. It returns the data layout, whose visibility tells a loaded list from an empty one.
 * rows() and row() skip header and footer views, so counts and lookups concern questions only.
 */
package com.galvovex.jilinzaixian;

import static com.galvovex.jilinzaixian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jilinzaixian.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * "My questions", opened from the home screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQuizTest {
	private ReaderApplication app;
	private HomeSideShowActivity home;
	private ListView list;

	@Before
	public void setUp() {
		app = TestSupport.loadColumns();
	}

	private View open() {
		home = Robolectric.buildActivity(HomeSideShowActivity.class).setup().get();
		// the first column's page has loaded before the user picks another
		waitFor(() -> TestSupport.texts(home).contains("最美人物评选开始投票"));
		ListView menu = home.findViewById(R.id.home_menu_list);
		shadowOf(menu).performItemClick(2);
		// The prepare layout appears once the quiz fragment is in place; only then can the list
		// and data layout be found.
		waitFor(() -> home.findViewById(R.id.myappraisal_prepare_ll) != null);
		list = home.findViewById(R.id.lv_member_center_appraisal);
		return home.findViewById(R.id.myappraisal_data_ll);
	}

	private int rows() {
		// Zero before the adapter is set; otherwise header and footer views are left out of the
		// count.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(String title) {
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.myappraisal_imagelist_tv)).getText().toString())) {
				return row;
			}
		}
		// A missing title fails the test with that title as the message.
		throw new AssertionError(title);
	}

	@Test
	public void myQuestionsPageToTheEndInOrderAndOpen() {
		View data = open();
		// Questions page 20 at a time: 20, then 40, then the last 6 to reach 46, with each page
		// fetched by scrolling to the last position.
		waitFor(() -> data.isShown() && rows() == 20);
		// the answer is kept in the user's file
		assertNotNull(FileUtils.readFile(app, "FounderReader/MyAppraisalData", "0_myAppraisal.txt", FileUtils.STORE_PLACE_PHONE));
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> rows() == 40);
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> rows() == 46);
		for (int i = 0; i < 46; i++) {
			// Questions arrive in order, numbered from 1.
			assertEquals("咨询 " + (i + 1), ((HashMap<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).get("title"));
		}
		row("咨询 3").performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AppraisalAndAskAnswerContent.class.getName(), intent.getComponent().getClassName());
		// Tapping question 3 passes its row map, whose fileId is 210003.
		assertEquals("210003", ((HashMap<?, ?>) intent.getSerializableExtra("thisMap")).get("fileId"));
	}

	@Test
	public void aStoredAccountShowsThatUsersQuestionsAndNoneShowsTheEmptyLayout() {
		// The stored userId selects whose questions load, and u1 has two.
		app.getSharedPreferences("accountInfo", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
		View data = open();
		waitFor(() -> data.isShown() && rows() == 2);
		// photos are addressed on the server even when the row's own picture has a full address
		View row = row("路灯坏了");
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.myappraisal_iamgelist_iv1))
				.startsWith("http://localhost:8686/files/p1.png"));
		row("噪音扰民");

		// A userId with no questions leaves the data layout hidden and shows the prepare layout
		// instead.
		app.getSharedPreferences("accountInfo", Context.MODE_PRIVATE).edit().putString("userId", "nobody").commit();
		View empty = open();
		waitFor(() -> home.findViewById(R.id.myappraisal_prepare_ll).isShown());
		assertTrue(!empty.isShown());

		// signed out: the anonymous user's questions again
		app.getSharedPreferences("accountInfo", Context.MODE_PRIVATE).edit().clear().commit();
		View anonymous = open();
		waitFor(() -> anonymous.isShown() && rows() == 20);
	}

	@Test
	public void categoriesGetTheirTagsAndUpToThreePhotosShow() {
		View data = open();
		waitFor(() -> data.isShown() && rows() == 20);
		String[] titles = { "咨询 1", "咨询 2", "咨询 3", "咨询 4", "咨询 5", "咨询 6" };
		// Expected tag per title: four categories, then an empty tag shown as empty and a missing
		// one hidden; colours are checked only for the four categories.
		String[] tags = { "建议", "投诉", "表扬", "咨询", "", null };
		int[] colors = { Color.rgb(254, 36, 2), Color.rgb(1, 53, 167), Color.rgb(242, 115, 1), Color.rgb(24, 183, 6) };
		// Visible picture slots per question, at most three; the three-image container shows only
		// when at least one is visible.
		int[] photos = { 0, 1, 2, 3, 0, 1 };
		int[] slots = { R.id.myappraisal_iamgelist_iv1, R.id.myappraisal_iamgelist_iv2, R.id.myappraisal_iamgelist_iv3 };
		for (int i = 0; i < titles.length; i++) {
			View row = row(titles[i]);
			TextView tag = row.findViewById(R.id.myappraisal_tv_newsitem_tag);
			if (tags[i] == null) {
				assertEquals(View.GONE, tag.getVisibility());
			} else {
				assertEquals(tags[i], tag.getText().toString());
			}
			if (i < colors.length) {
				assertEquals(colors[i], tag.getCurrentTextColor());
			}
			int shown = 0;
			for (int slot : slots) {
				shown += row.findViewById(slot).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			assertEquals(photos[i], shown);
			assertEquals(photos[i] > 0, row.findViewById(R.id.myappraisal_three_image_content).getVisibility() == View.VISIBLE);
		}
		// a reused row without a tag shows the tag of its new question
		View reused = list.getAdapter().getView(list.getHeaderViewsCount(), row("咨询 6"), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.myappraisal_tv_newsitem_tag).getVisibility());
	}

	@Test
	public void aFailedNextPageShowsItsToast() {
		View data = open();
		waitFor(() -> data.isShown() && rows() == 20);
		// With the server unreachable, the next page fails with a toast and the 20 rows stay.
		ReaderApplication.columnServer = "http://localhost:1/";
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> "服务器下载数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, rows());
	}
}
