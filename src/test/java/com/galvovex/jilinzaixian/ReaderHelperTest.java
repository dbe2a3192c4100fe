/*
 * Checks ReaderHelper's pairs of download and read against the server on port 8686. Each
 * *DocGenerate call fetches data and stores it, returning 0 on success, -1 when the server cannot
 * be reached, and 1 when the stored column version is unchanged. The getColumn* and
 * getServiceColumns calls read only what was stored, so reads still work once the server is gone,
 * and they give null, 0 or an empty list when nothing has been stored.
 */
package com.galvovex.jilinzaixian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ReaderHelperTest {
	/**
	 * No server answers here, so every request to it fails.
	 */
	private static final String DEAD = "http://localhost:1/";
	private Context context;
	private String server;

	@Before
	public void setUp() {
		context = TestSupport.loadConfig();
		server = ReaderApplication.columnServer;
	}

	private HashMap<String, Object> page(int columnId, int lastFileId) {
		// The download must succeed first; the map is then read from storage with the same column,
		// start and page size.
		assertEquals(0, ReaderHelper.columnTextFilesDocGenerate(context, server, columnId, 0, lastFileId, 0, 20, 100));
		return ReaderHelper.getColumnArticalsMap(context, columnId, lastFileId, 20, FileUtils.getStorePlace(), 100);
	}

	@Test
	public void pagesFollowTheLastFileIdUntilNoMore() {
		HashSet<String> seen = new HashSet<String>();
		int lastFileId = 0;
		String hasMore = "true";
		int pages = 0;
		// Each page starts after the last fileId of the one before: 45 articles come as 20, 20 and
		// 5, so the loop runs 3 times.
		while (hasMore.equals("true")) {
			HashMap<String, Object> map = page(101, lastFileId);
			ArrayList<HashMap<String, String>> list = ReaderHelper.getColumnArticalsList(map);
			for (HashMap<String, String> article : list) {
				// add returns false on a repeat, so no article may appear on two pages.
				assertTrue(seen.add(article.get("fileId")));
			}
			lastFileId = Integer.parseInt(list.get(list.size() - 1).get("fileId"));
			// String.valueOf reads hasMore whatever type the map holds it as.
			hasMore = String.valueOf(map.get("hasMore"));
			pages++;
		}
		assertEquals(3, pages);
		assertEquals(45, seen.size());
	}

	@Test
	public void failedAndEmptyAnswers() {
		assertEquals(-1, ReaderHelper.columnsDocGenerate(context, DEAD, 1, 0, 0));
		assertEquals(-1, ReaderHelper.columnTextFilesDocGenerate(context, DEAD, 101, 0, 0, 0, 20, 100));
		// Nothing is stored after a failed download, so the read gives null, and the list and
		// count helpers take null as empty.
		assertNull(ReaderHelper.getColumnArticalsMap(context, 101, 0, 20, FileUtils.getStorePlace(), 100));
		assertEquals(0, ReaderHelper.getColumnArticalsList(null).size());
		assertEquals(0, ReaderHelper.getColumnArticalsCount(null));
		assertEquals(0, ReaderHelper.getServiceColumns(context, 1, 100).size());
		// an unknown column answers an empty page
		HashMap<String, Object> map = page(999, 0);
		assertEquals(0, ReaderHelper.getColumnArticalsCount(map));
		assertFalse(Boolean.parseBoolean(String.valueOf(map.get("hasMore"))));
	}

	@Test
	public void savedFilesAreReadWhenTheServerIsGone() {
		assertEquals(0, ReaderHelper.columnsDocGenerate(context, server, 1, 0, 0));
		page(101, 0);
		// The download fails, yet the 20 articles stored by the earlier page(101, 0) are still
		// read.
		assertEquals(-1, ReaderHelper.columnTextFilesDocGenerate(context, DEAD, 101, 0, 0, 0, 20, 100));
		assertEquals(20, ReaderHelper.getColumnArticalsCount(
				ReaderHelper.getColumnArticalsMap(context, 101, 0, 20, FileUtils.getStorePlace(), 100)));
		// all top columns are stored; the tabs leave out the hidden one
		ArrayList<Column> all = ReaderHelper.getServiceColumns(context, 1, 0);
		ArrayList<Column> shown = ReaderHelper.getColumnsByAttId(context, 1, 0);
		// Four top columns are stored; the fourth has isShowcolumn true and is the one left out of
		// the three tabs.
		assertEquals(4, all.size());
		assertEquals(3, shown.size());
		assertTrue(all.get(3).isShowcolumn());
		assertEquals("新闻", shown.get(0).getColumnName());
	}

	@Test
	public void anUnchangedColumnVersionIsNotWrittenAgain() {
		assertEquals(0, ReaderHelper.columnsDocGenerate(context, server, 1, 100, 0));
		int version = ReaderHelper.getColumnVersionByType(context, 1, 100);
		assertTrue(version > 0);
		// Passing the stored version back makes the call return 1 and skip writing.
		assertEquals(1, ReaderHelper.columnsDocGenerate(context, server, 1, 100, version));
	}
}
