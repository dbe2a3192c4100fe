/*
 * Fetches start-up config, column lists, article pages, templates and counters from the servers,
 * and keeps most of them as files under a FounderReader folder in internal storage. Download
 * methods write the raw JSON and return a status code. The get methods parse only the saved files,
 * so readers must call the matching download first or they get the last saved copy. File names tie
 * both sides together: site and parent column for column lists, and a parent column folder plus
 * column and lastFileId for article pages. setAppConfig copies the saved server addresses into
 * ReaderApplication, and later calls such as getArticle read them.
 */
package com.galvovex.jilinzaixian.common;

import android.content.Context;

import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.digital.JsonUtils;
import com.galvovex.jilinzaixian.util.YxyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 与服务器的数据交换。下载的内容写入本地文件，读取方法都读本地文件，所以离线时显示上次保存的内容。
 */
public class ReaderHelper {
	/**
	 * All saved content lives in subfolders of this folder inside the app's files directory.
	 */
	private static final String ROOT = "FounderReader";
	private static final String CONFIG_FOLDER = ROOT + File.separator + "config";
	private static final String CONFIG_FILE = "appConfig.txt";
	private static final String COLUMNS_FOLDER = ROOT + File.separator + "columns";
	private static final String ARTICLES_FOLDER = ROOT + File.separator + "articles";
	private static final String TEMPLATE_FOLDER = ROOT + File.separator + "template";
	private static final String TEMPLATE_ZIP = "template.zip";
	private static final String APPRAISAL_FOLDER = ROOT + File.separator + "MyAppraisalData";

	// 下载文本并保存，成功返回内容，失败返回null
	private static String download(Context context, String url, String folder, String fileName) {
		// A null from the fetch leaves any earlier file untouched, so the last good copy stays
		// readable.
		String json = YxyUtils.getData(url);
		if (json == null) {
			return null;
		}
		// The write result is not checked, so a failed write still returns the downloaded text.
		FileUtils.writeFile(context, folder, fileName, json.getBytes(), FileUtils.getStorePlace());
		return json;
	}

	// 读取保存的JSON对象，没有或不是JSON对象时为null
	private static HashMap<String, String> readMap(Context context, String folder, String fileName, String storePlace) {
		String json = FileUtils.readFile(context, folder, fileName, storePlace);
		return json == null ? null : JsonUtils.toHashMap(json);
	}

	/*************************** 启动配置 ***************************/

	public static int getAppConfig(Context context, String url, String appId, String storePlace) {
		// Returns 0 when the config was downloaded and saved, -1 otherwise; the content takes
		// effect only when setAppConfig runs.
		return download(context, url + "?appId=" + appId, CONFIG_FOLDER, CONFIG_FILE) == null ? -1 : 0;
	}

	/**
	 * 把保存的启动配置设置到 readApp，没有保存的配置时返回false
	 */
	public static boolean setAppConfig(Context context, String storePlace, ReaderApplication readApp) {
		HashMap<String, String> config = readMap(context, CONFIG_FOLDER, CONFIG_FILE, storePlace);
		if (config == null) {
			return false;
		}
		// siteid and columnServer are static and shared by every caller; a missing or non-numeric
		// siteId becomes 0.
		ReaderApplication.siteid = MapUtils.getInteger(config, "siteId");
		// A key absent from the saved config sets the matching field to null.
		ReaderApplication.columnServer = config.get("columnServer");
		readApp.pubServer = config.get("pubServer");
		readApp.commentServer = config.get("commentServer");
		readApp.registServer = config.get("registServer");
		readApp.weatherServer = config.get("weatherServer");
		readApp.androidPushServer = config.get("androidPushServer");
		readApp.adConfigServer = config.get("adConfigServer");
		readApp.contentTemplate = config.get("contentTemplate");
		readApp.shareAppAddressesUrl = config.get("shareAppAddressesUrl");
		return true;
	}

	/**
	 * 保存的启动配置中的一项（JSON文本），没有时为null
	 */
	static String getAppConfigValue(Context context, String storePlace, String key) {
		// SplashUtils parses the text returned for splashPages with Gson.
		return MapUtils.getString(readMap(context, CONFIG_FOLDER, CONFIG_FILE, storePlace), key);
	}

	/*************************** 栏目 ***************************/

	private static String columnsFile(int siteId, int parentColumnId) {
		// One file per site and parent column, e.g. site 1 with parent 20 gives 1_20.txt.
		return siteId + "_" + parentColumnId + ".txt";
	}

	/**
	 * 下载子栏目：0 写入了新栏目，1 版本未变，-1 失败
	 */
	public static int columnsDocGenerate(Context context, String columnServer, int siteId, int parentColumnId, int version) {
		String json = YxyUtils.getData(columnServer + "getColumns?siteId=" + siteId + "&parentColumnId="
				+ parentColumnId + "&version=" + version);
		HashMap<String, String> map = json == null ? null : JsonUtils.toHashMap(json);
		// A reply without a columns key counts as failure and keeps the previous file.
		if (map == null || !map.containsKey("columns")) {
			return -1;
		}
		// When the reply's version equals the one sent, nothing is written; e.g. sending 5 and
		// getting version 5 returns 1.
		if (MapUtils.getInteger(map, "version") == version) {
			return 1;
		}
		// Any other version, higher or lower, overwrites the saved list.
		FileUtils.writeFile(context, COLUMNS_FOLDER, columnsFile(siteId, parentColumnId), json.getBytes(),
				FileUtils.getStorePlace());
		return 0;
	}

	/**
	 * 保存的全部子栏目
	 */
	public static ArrayList<Column> getServiceColumns(Context context, int siteId, int parentColumnId) {
		// Reads the file written by columnsDocGenerate; its columns value is JSON text that Gson
		// turns into Column objects.
		HashMap<String, String> map = readMap(context, COLUMNS_FOLDER, columnsFile(siteId, parentColumnId), FileUtils.getStorePlace());
		if (map == null || map.get("columns") == null) {
			// With no saved file the result is an empty list, not null.
			return new ArrayList<Column>();
		}
		return new Gson().fromJson(map.get("columns"), new TypeToken<ArrayList<Column>>() {
		}.getType());
	}

	/**
	 * 保存的子栏目中要显示的
	 */
	public static ArrayList<Column> getColumnsByAttId(Context context, int siteId, int parentColumnId) {
		ArrayList<Column> columns = getServiceColumns(context, siteId, parentColumnId);
		ArrayList<Column> shown = new ArrayList<Column>();
		for (Column column : columns) {
			// showcolumn true means hidden, so only entries with false are kept, in server order.
			if (!column.isShowcolumn()) {
				shown.add(column);
			}
		}
		return shown;
	}

	/**
	 * 保存的子栏目版本，没有时为0
	 */
	public static int getColumnVersionByType(Context context, int siteId, int parentColumnId) {
		// Passing this back as version to columnsDocGenerate lets it return 1 when the server's
		// version is unchanged.
		return MapUtils.getInteger(readMap(context, COLUMNS_FOLDER, columnsFile(siteId, parentColumnId),
				FileUtils.getStorePlace()), "version");
	}

	/*************************** 稿件列表 ***************************/

	private static String articlesFolder(int parentColumnId) {
		// Pages are grouped by parent column, e.g. parent 20 gives FounderReader/articles/20.
		return ARTICLES_FOLDER + File.separator + parentColumnId;
	}

	private static String articlesFile(int columnId, int lastFileId) {
		// One file per column and page start, e.g. column 35 from lastFileId 0 gives 35_0.txt, so
		// a page is read back with the lastFileId it was downloaded with.
		return columnId + "_" + lastFileId + ".txt";
	}

	// 下载 lastFileId 之后的一页稿件，0 成功，-1 失败
	private static int articlesDocGenerate(Context context, String url, int columnId, int lastFileId, int parentColumnId) {
		String json = YxyUtils.getData(url);
		HashMap<String, String> map = json == null ? null : JsonUtils.toHashMap(json);
		// A reply without a list key is a failure and writes nothing.
		if (map == null || !map.containsKey("list")) {
			return -1;
		}
		FileUtils.writeFile(context, articlesFolder(parentColumnId), articlesFile(columnId, lastFileId),
				json.getBytes(), FileUtils.getStorePlace());
		return 0;
	}

	private static String articlesUrl(String columnServer, int columnId, int version, int lastFileId, int rowNumber, int count) {
		return columnServer + "getArticles?columnId=" + columnId + "&version=" + version + "&lastFileId=" + lastFileId
				+ "&rowNumber=" + rowNumber + "&count=" + count;
	}

	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId, int version,
			int lastFileId, int rowNumber, int count, int parentColumnId) {
		return articlesDocGenerate(context, articlesUrl(columnServer, columnId, version, lastFileId, rowNumber, count),
				columnId, lastFileId, parentColumnId);
	}

	/**
	 * 登录用户的请求带上帐号
	 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId, int version,
			int lastFileId, int rowNumber, int count, int parentColumnId, String userName, String passWord,
			String appID, String customerId) {
		// The account fields go after the shared parameters, but the file name does not include
		// the account, so this page replaces one fetched without it.
		return articlesDocGenerate(context, articlesUrl(columnServer, columnId, version, lastFileId, rowNumber, count)
				+ "&userName=" + userName + "&passWord=" + passWord + "&appID=" + appID + "&customerId=" + customerId,
				columnId, lastFileId, parentColumnId);
	}

	/**
	 * 子栏目（类型201）：columnId 已是栏目值中的栏目
	 */
	public static int subColumnTextFilesDocGenerate(Context context, String columnServer, int columnId, int version,
			int lastFileId, int rowNumber, int count, int parentColumnId) {
		// Same request and file name as a normal column; the caller passes the column to fetch.
		return columnTextFilesDocGenerate(context, columnServer, columnId, version, lastFileId, rowNumber, count,
				parentColumnId);
	}

	/**
	 * 推荐栏目（类型204）：全站推荐的稿件
	 */
	public static int recommendColumnTextFilesDocGenerate(Context context, String columnServer, int columnId,
			String parentColumnName, int version, int parentColumnId, ReaderApplication readApp, int lastFileId, int count) {
		// rowNumber is fixed at 0 and recommend=1 is added; the reply is saved like any other page
		// of columnId.
		return articlesDocGenerate(context, articlesUrl(columnServer, columnId, version, lastFileId, 0, count)
				+ "&recommend=1", columnId, lastFileId, parentColumnId);
	}

	/**
	 * 读取保存的一页稿件：version、hasMore 及 list（每篇稿件的值都为文本），没有时为null
	 */
	public static HashMap<String, Object> getColumnArticalsMap(Context context, int columnId, int lastFileId,
			int count, String storePlace, int parentColumnId) {
		// Reads the page saved for the same parentColumnId, columnId and lastFileId; count plays
		// no part in finding the file.
		return toArticlesMap(FileUtils.readFile(context, articlesFolder(parentColumnId),
				articlesFile(columnId, lastFileId), storePlace));
	}

	private static HashMap<String, Object> toArticlesMap(String json) {
		try {
			// Null or non-object text throws here, and the catch returns null.
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				JsonElement value = entry.getValue();
				// Each array becomes a list of string maps, one per element, e.g.
				// list:[{...},{...}] gives two maps.
				if (value.isJsonArray()) {
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for (JsonElement item : value.getAsJsonArray()) {
						list.add(JsonUtils.toHashMap(item.toString()));
					}
					map.put(entry.getKey(), list);
				} else {
					// Primitives keep their plain text, so version 3 becomes "3"; nested objects
					// stay as JSON text and a JSON null becomes the text "null".
					map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap<String, Object> map) {
		// A missing map or list gives a new empty list; otherwise the stored list itself is
		// returned, so changes to it show in the map.
		if (map == null || !(map.get("list") instanceof ArrayList)) {
			return new ArrayList<HashMap<String, String>>();
		}
		return (ArrayList<HashMap<String, String>>) map.get("list");
	}

	public static int getColumnArticalsCount(HashMap<String, Object> map) {
		return getColumnArticalsList(map).size();
	}

	/**
	 * 单篇稿件（含正文 content），失败时为null
	 */
	public static HashMap<String, String> getArticle(Context context, int articleId) {
		// Needs columnServer from setAppConfig; each call goes to the network and saves nothing.
		String json = YxyUtils.getData(ReaderApplication.columnServer + "getArticle?articleId=" + articleId);
		return json == null ? null : JsonUtils.toHashMap(json);
	}

	/*************************** 我的问答 ***************************/

	/**
	 * 读取 MyQuizFragment 保存的该用户的提问
	 */
	public static HashMap<String, Object> getmemberCenterMyAppraisalMap(Context context, String userId, String storePlace) {
		// Reads FounderReader/MyAppraisalData/<userId>_myAppraisal.txt and parses it the same way
		// as an article page.
		return toArticlesMap(FileUtils.readFile(context, APPRAISAL_FOLDER, userId + "_myAppraisal.txt", storePlace));
	}

	public static HashMap<String, Object> getmemberCenterMyAppraisalMapFromString(Context context, String json) {
		// Parses text already in memory the same way as a saved page, without touching a file.
		return toArticlesMap(json);
	}

	/*************************** 模板 ***************************/

	/**
	 * 下载稿件模板zip，0 成功，-1 失败
	 */
	public static int downClientTemplateByVersion(Context context, int appId, int siteId, String storePlace,
			String templateUrl, int version) {
		byte[] data = HttpUtils.getBytes(templateUrl);
		// A failed write also returns -1, so 0 means the zip is on disk, ready for Unzip.
		return data != null && FileUtils.writeFile(context, ROOT, TEMPLATE_ZIP, data, storePlace) ? 0 : -1;
	}

	/**
	 * 解压下载的模板，0 成功，-1 失败
	 */
	public static int Unzip(Context context, String storePlace, int version) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(
					FileUtils.getFile(context, ROOT, TEMPLATE_ZIP, storePlace)));
			// Extracts into FounderReader/template, the folder that templateFile reads.
			File folder = FileUtils.getFile(context, ROOT, "template", storePlace);
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(folder, entry.getName());
				// Entries whose resolved path falls outside the template folder are skipped.
				if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					// Reads only the current entry's data; getNextEntry then moves on to the next
					// one.
					for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
						out.write(buffer, 0, n);
					}
					out.close();
				}
			}
			zip.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// An error stops extraction with -1 and keeps any files already written.
			return -1;
		}
	}

	// 解压后的模板文件路径，没有时为null
	private static String templateFile(Context context, String storePlace, String name) {
		File file = FileUtils.getFile(context, TEMPLATE_FOLDER, name, storePlace);
		// Null until Unzip has written the file.
		return file.exists() ? file.getAbsolutePath() : null;
	}

	public static String initNewsTemplate(Context context, String storePlace) {
		return templateFile(context, storePlace, "news.html");
	}

	public static String initWeatherTemplate(Context context, String storePlace) {
		return templateFile(context, storePlace, "weather.html");
	}

	/*************************** 点赞、评论数 ***************************/

	public static HashMap<String, String> clickPrise(String columnServer, ArrayList<NameValuePair> values) {
		// Posts the caller's pairs as a form to the prise endpoint; on failure the map has success
		// "false".
		return new HttpUtils().httpPostForm(columnServer + "prise", values);
	}

	public static int getGreatCount(String columnServer, int articleId) {
		// A reply with no numeric count yields 0.
		return MapUtils.getInteger(JsonUtils.toHashMap(String.valueOf(
				YxyUtils.getData(columnServer + "getGreatCount?articleId=" + articleId))), "count");
	}

	public static int getCommentCountOfNews(String commentServer, int newsId, int lastFileId, int rowNumber, int count) {
		return MapUtils.getInteger(JsonUtils.toHashMap(String.valueOf(
				YxyUtils.getData(commentServer + "getCommentCount?newsId=" + newsId))), "count");
	}
}
